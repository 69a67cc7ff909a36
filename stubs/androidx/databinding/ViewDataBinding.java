// Stand-in for androidx.databinding.ViewDataBinding (databinding-runtime is not available);
// no layout in this app is bound, so nothing ever extends it.
package androidx.databinding;

public abstract class ViewDataBinding {
}

// Stand-in for androidx.databinding.DataBindingUtil (databinding-runtime is not available):
// no layout in this app is bound, so setContentView just sets the content view and returns null.
package androidx.databinding;

import android.app.Activity;

public final class DataBindingUtil {

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return null;
    }
}

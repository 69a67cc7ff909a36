/*
 * Shows a dialog anchored to the bottom of the screen, with a HoloColorPicker color wheel and four
 * bars tied to it. The picked color reaches the rest of the app only through broadcasts.
 * Constructors store the start color, tab position and grid position in static fields, so every
 * instance reads what the latest construction wrote. onCreateView sizes the views from an
 * AdaptScreen and wires the bars to the wheel, and every sixth color change is sent as a live
 * update. OK sends the current wheel color, Cancel sends the start color back, and both close the
 * dialog.
 */
package co.uk.prinonix.avatar2016face;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class HoloColorDialogFragment extends DialogFragment {

    /**
     * Static, so it is shared by all instances; 0 (NO_DEFINE_COLOR) means no start color, and the
     * wheel is left at its default.
     */
    private static int initColor = 0;
    public static int thisCurTabPosition = MyData.NO_TAB_CALL_HOLO_COLOR_PICKER;//标识，不存在tab为-1
    /**
     * Grid item the picked color belongs to; it is sent unchanged as the grid extra on live
     * updates and on OK.
     */
    public static int thisPickerPosition;//item标识

    /**
     * Grid position that Cancel reports with the start color; it stays NO_DEFINE_COLOR unless the
     * tab has a valid stored selection.
     */
    private static int initColorGridPosition = 0;
    /**
     * getDialog() is null when the fragment shows no dialog, so dismiss is guarded.
     */
    private void dismissDialog() {
        if(getDialog()!=null)
            getDialog().dismiss();
    }
    private Button okBtn;
    private Button cancelBtn;

    private OpacityBar opacityBarDialog;
    private ColorPicker pickerDialog;
    private SaturationBar saturationBarDialog;
    private SVBar svBarDialog;
    private ValueBar valueBarDialog;
    private Button cancelBtn11;


    /**
     * Created afresh in each onCreateView from the host activity; every view size below comes from
     * its getH(), getW() and screenTransformH().
     */
    protected AdaptScreen ads;

    /**
     * Example: with curTabPosition 2, an array of length 5 and TABSelectedColorValid[2] true,
     * Cancel will report TABSelectedPisition[2]; with curTabPosition -1 the range check fails and
     * it reports 0.
     */
    public HoloColorDialogFragment(int initColor, int curTabPosition,int colorGridViewPosition) {
        this.initColor = initColor;
        this.thisCurTabPosition = curTabPosition;
        this.thisPickerPosition = colorGridViewPosition;
        initColorGridPosition = MyData.NO_DEFINE_COLOR;
        if (this.thisCurTabPosition >=0 
                && (this.thisCurTabPosition < MainBaseActionActivity.TABSelectedColorValid.length) 
                && MainBaseActionActivity.TABSelectedColorValid[this.thisCurTabPosition] ) {
            initColorGridPosition = MainBaseActionActivity.TABSelectedPisition[this.thisCurTabPosition];
        }
    }

    /**
     * Leaves thisPickerPosition and initColorGridPosition at whatever an earlier construction
     * stored, since both are static.
     */
    public HoloColorDialogFragment(int initColor) {
        this.initColor = initColor;
        thisCurTabPosition = MyData.NO_TAB_CALL_HOLO_COLOR_PICKER;
    }

    public HoloColorDialogFragment() {
        initColor = MyData.NO_DEFINE_COLOR;
        thisCurTabPosition = MyData.NO_TAB_CALL_HOLO_COLOR_PICKER;
    }

    public static HoloColorDialogFragment newInstance(int initColor) {
        HoloColorDialogFragment acf = new HoloColorDialogFragment(initColor);
        HoloColorDialogFragment.initColor = initColor;
        return acf;
    }

    public  static HoloColorDialogFragment newInstance(int initColor, int curTabPosition, int colorGridViewPosition) {
        HoloColorDialogFragment acf = new HoloColorDialogFragment(initColor, curTabPosition, colorGridViewPosition);
        HoloColorDialogFragment.initColor = initColor;
        return acf;
    }

    /**
     * initColor becomes NO_DEFINE_COLOR, so the wheel keeps its default color.
     */
    public static HoloColorDialogFragment newInstance() {
        HoloColorDialogFragment acf = new HoloColorDialogFragment();
        return acf;
    }
    
    //发送通知
    public void sendBroadcastColorChange(int pos_tab,int position_color,int sendColorValue,String op) {
        Intent intent = new Intent();
        intent.setAction(MyData.HOLO_PICKER_ACTION_NAME);
        intent.putExtra(MyData.HOLO_PICKER_EXTRA_TAB_POSITION, pos_tab);
        intent.putExtra(MyData.HOLO_PICKER_EXTRA_GRID_POSITION, position_color);
        intent.putExtra(MyData.HOLO_PICKER_EXTRA_COLOR_VALUE, sendColorValue);
        intent.putExtra(MyData.HOLO_PICKER_EXTRA_OP, op);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Counts color changes modulo 6; it lives on the instance, so the count carries over from one
     * drag to the next.
     */
    int tmpLoop=0;
    /**
     * OK sends the picked color once more, so changes since the last live update are not lost.
     */
    public void okBtnOnClick() {
        System.out.println("pickerDialog.getColor()="+pickerDialog.getColor());
        sendBroadcastColorChange(thisCurTabPosition, thisPickerPosition, pickerDialog.getColor(), MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR);
        dismissDialog();
    }

    public void cancelBtnOnClick() {
        // Restores the state from before the dialog opened: the start color with the tab's saved
        // grid position, sent with the same op as live updates.
        sendBroadcastColorChange(thisCurTabPosition, initColorGridPosition, initColor, MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR);
        dismissDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        ads=new AdaptScreen(getActivity());
        if (getDialog() != null) {
            // requestFeature must run before the dialog's content is set, which is why it happens
            // here, before the view is returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题
            getDialog().getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);// 窗口背景透明
            
            //弹出框从下部出现//这里要注意了，下面的参数代表的就是你想让Dialog显示在底部,确保父容器不是LinearLayout
            Window window = getDialog().getWindow();  
            // Pins the dialog to the bottom edge; the WRAP_CONTENT width set here is widened again
            // in onStart.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @SuppressWarnings("deprecation")
        View v = inflater.inflate(R.layout.dialog_color_layout,container, false);

        okBtn=v.findViewById(R.id.OKBTN);
        cancelBtn=v.findViewById(R.id.CANCELBTN);

        // Square button with side (ads.getH()/2 - ads.screenTransformH(100))/5; for example,
        // getH() 1000 and screenTransformH(100) 100 give a 400-pixel panel and 80-pixel buttons.
        RelativeLayout.LayoutParams mBtnOK_layoutParams=new RelativeLayout.LayoutParams((ads.getH()/2-ads.screenTransformH(100))/5,(ads.getH()/2-ads.screenTransformH(100))/5);
        mBtnOK_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mBtnOK_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        okBtn.setLayoutParams(mBtnOK_layoutParams);
        RelativeLayout.LayoutParams mBtnCANCEL_layoutParams=new RelativeLayout.LayoutParams((ads.getH()/2-ads.screenTransformH(100))/5,(ads.getH()/2-ads.screenTransformH(100))/5);
        // Cancel gets no alignment rules, so it sits at the parent's top-left while OK sits at the
        // top-right.
        cancelBtn.setLayoutParams(mBtnCANCEL_layoutParams);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelBtnOnClick();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okBtnOnClick();
            }
        });

        // The wheel column and the bar column are each half the width and one panel high; the bar
        // column is placed right of the wheel column.
        RelativeLayout.LayoutParams mMid_layoutParams=new RelativeLayout.LayoutParams(ads.getW()/2,ads.getH()/2-ads.screenTransformH(100));
        RelativeLayout.LayoutParams mRight_layoutParams=new RelativeLayout.LayoutParams(ads.getW()/2,ads.getH()/2-ads.screenTransformH(100));
        mRight_layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.LinearLayout2d);
        v.findViewById(R.id.LinearLayout2d).setLayoutParams(mMid_layoutParams);
        v.findViewById(R.id.LinearLayout2bar).setLayoutParams(mRight_layoutParams);

        // This one LayoutParams object is shared by cancelBtn11 and the four bars, so the margins
        // and height set below apply to all five views.
        LinearLayout.LayoutParams mBtnBottom_layoutParams=new LinearLayout.LayoutParams(ads.getW()/2,(ads.getH()/2-ads.screenTransformH(100))/5);
        cancelBtn11 = v.findViewById(R.id.CANCELBTN11);
        cancelBtn11.setLayoutParams(mBtnBottom_layoutParams);
        // The view keeps its space in the column but is neither drawn nor clickable.
        cancelBtn11.setVisibility(View.INVISIBLE);
        
        pickerDialog = v.findViewById(R.id.pickerd);
        svBarDialog = v.findViewById(R.id.svbard);
        opacityBarDialog = v.findViewById(R.id.opacitybard);//透明度
        saturationBarDialog = v.findViewById(R.id.saturationbard);//饱和度
        valueBarDialog = v.findViewById(R.id.valuebard);//数值

        mBtnBottom_layoutParams.topMargin = ads.screenTransformH(5);
        mBtnBottom_layoutParams.bottomMargin = ads.screenTransformH(5);
        mBtnBottom_layoutParams.height=(ads.getH()/2-ads.screenTransformH(100))/5;
        
        svBarDialog.setLayoutParams(mBtnBottom_layoutParams);
        opacityBarDialog.setLayoutParams(mBtnBottom_layoutParams);
        saturationBarDialog.setLayoutParams(mBtnBottom_layoutParams);
        valueBarDialog.setLayoutParams(mBtnBottom_layoutParams);

        // Ties each bar to the wheel so they all work on one color.
        pickerDialog.addSVBar(svBarDialog);
        pickerDialog.addOpacityBar(opacityBarDialog);
        pickerDialog.addSaturationBar(saturationBarDialog);
        pickerDialog.addValueBar(valueBarDialog);

        pickerDialog.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                //每变化6次才发送一次实时更新广播
                tmpLoop++;
                // Example: starting from 0, changes 1 to 5 leave tmpLoop at 1 to 5 and send
                // nothing; the sixth wraps it to 0 and broadcasts that color.
                tmpLoop = tmpLoop % 6;
                if (tmpLoop == 0) {
                    sendBroadcastColorChange(thisCurTabPosition, thisPickerPosition, color, MyData.HOLO_PICKER_OP_REAL_UPDATE_COLOR);
                }
            }
        });

        // Because NO_DEFINE_COLOR is 0, a start color of 0 counts as not set, and the wheel is not
        // moved.
        if (initColor != MyData.NO_DEFINE_COLOR) {
            //让颜色定在指定的位置，
            pickerDialog.setColor(initColor);
        }
        
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // super.onStart() shows the dialog first, so the layout set below replaces the
        // WRAP_CONTENT width from onCreateView.
        if (getDialog() != null) {
            int dialogWidth = getDialog().getWindow().getAttributes().width ;
            int screenWidth;
            // Display.getSize is used from API 13 on; older versions fall back to getWidth.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                screenWidth = display.getWidth();
            }
            // Example: a 1080-pixel-wide screen at density 3.0 gives 1080 - 6 = 1074 pixels, and
            // the current height is kept.
            int maxWidth=screenWidth- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,getResources().getDisplayMetrics());//dialog的宽度为屏幕宽度减去2dp
            int dialogHeight= getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(maxWidth,dialogHeight);
        }
    }
}

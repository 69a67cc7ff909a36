/*
 * Holds shared constants: configuration file names, sentinel values for colors and tab positions,
 * and the action and extra keys of the broadcasts sent by the color dialog and the tab images.
 */
package co.uk.prinonix.avatar2016face;

public class MyData {

    public static final String MYFACENAME = "game2015face";//原行列的源配置文件名字
    public static final String MYPROPERTIESCONFIG = "MyPropertiesConfig_c.xml";//自己在解析xml时用到
    
    /**
     * 0 also means no color was picked, so a real color value of 0 cannot be told apart from it.
     */
    public static final int NO_DEFINE_COLOR = 0; // 没有定义的颜色//没选过
    public static final int CUR_TAB_POSITION_CALL_HOLO_COLOR_PICKER = 0;//当前TabPosition调用了HOLO_COLOR_PICKER//注意，这里不允许修改
    /**
     * Any negative tab position fails the >= 0 check in HoloColorDialogFragment, so no saved grid
     * position is looked up.
     */
    public static final int NO_TAB_CALL_HOLO_COLOR_PICKER = -1;//没有TAB调用HOLO_COLOR_PICKER

    //-----start广播刷新//---------------------------
    public static final String TAB_IMG_CLICKED_ACTION_NAME = "TAB_IMG_CLICKED_ACTION_NAME";
    public static final String TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION = "TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION";
    public static final String TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION = "TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION";
    public static final String TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME = "TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME";

    /**
     * Receivers must filter on this action to get the color dialog's broadcasts; the three keys
     * below name its tab, grid and color extras.
     */
    public static final String HOLO_PICKER_ACTION_NAME = "HOLO_PICKER_ACTION_NAME";
    public static final String HOLO_PICKER_EXTRA_TAB_POSITION = "HOLO_PICKER_EXTRA_TAB_POSITION";
    public static final String HOLO_PICKER_EXTRA_GRID_POSITION = "HOLO_PICKER_EXTRA_GRID_POSITION";
    public static final String HOLO_PICKER_EXTRA_COLOR_VALUE = "HOLO_PICKER_EXTRA_COLOR_VALUE";
    
    /**
     * The dialog sets this extra to HOLO_PICKER_OP_REAL_UPDATE_COLOR for live changes, OK and
     * Cancel alike.
     */
    public static final String HOLO_PICKER_EXTRA_OP = "HOLO_PICKER_EXTRA_OP";

    public static final String HOLO_PICKER_OP_RESTORE_COLOR = "HOLO_PICKER_OP_RESTORE_COLOR";//Grid回复
    public static final String HOLO_PICKER_OP_REAL_UPDATE_COLOR = "HOLO_PICKER_OP_REAL_UPDATE_COLOR";//编辑过程中，实时更新
    public static final String HOLO_PICKER_OP_SELECTED_COLOR = "HOLO_PICKER_OP_SELECTED_COLOR";//Grid选中后，将选中的通知到MainBaseActivity，保存在表中
    //-----end广播刷新//---------------------------
}

/*
 * Shows one tab of avatar parts as a three-column grid of cells and reports each tap by broadcast.
 * The fragment keeps the tab index and the selected cell. Its inner adapter reads that tab index
 * in its constructor to build the cell names: either numbered image names, or a reset cell,
 * numbered color names and a picker cell. A tap updates the selection and redraws, then either
 * opens the color dialog or broadcasts the tab, cell and name through sendBroadcastSelectedCell.
 * restoreCurSelectedItemGrid undoes the last such selection change, so it must run only after
 * onCreateView has built the adapter.
 */
package co.uk.prinonix.avatar2016face;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.uk.prinonix.avatar2016face.util.TTAdManagerHolder;

import com.bytedance.sdk.openadsdk.TTAdManager;

public class GridViewFragment extends Fragment {

    /**
     * Names of the first and last cells of a color tab. The click handler compares cell names to
     * these with == and !=, which matches because initVarStates stores these same constant objects
     * in the name table.
     */
    private static final String RESET_COLOR = "color0";
    private static final String CALL_DEFINE_COLOR_PICK = "CALL_DEFINE_COLOR_PICK";

    /**
     * Tab index taken from the arguments. Every table in the adapter is indexed by it, so it must
     * lie within their 15 entries.
     */
    public int curTabPosition = 0;
    /**
     * Cell drawn with the selected background; getView compares each position against it.
     */
    public int curGridViewSelectedPosition = 0;
    /**
     * Selection before the latest tap that took the "new cell" path; restoreCurSelectedItemGrid
     * returns to it. Starts at 0.
     */
    public int preGridViewSelectedPosition;

    /**
     * Set only in onCreateView, and read by restoreCurSelectedItemGrid and the click handler.
     */
    public GridViewAdapterF tmpGridViewAdapterF;

    protected int backgroundColor = 0xFFE5E5E5;

    private static final String ARG_POSITION = "position";
    /**
     * Static, so it is shared by every instance: the ad permission request in
     * sendBroadcastSelectedCell runs at most once per process while the class stays loaded.
     */
    private static boolean hasShowPermission = false;

    /**
     * Stores the tab index in the arguments bundle, which onCreate reads. A fragment created any
     * other way has no arguments for onCreate to read.
     */
    public static GridViewFragment newInstance(int position) {
        GridViewFragment f = new GridViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    /**
     * Opens a non-cancelable color dialog for the current tab. The dialog is seeded with the tab's
     * stored color only when the index is within TABSelectedColorValid and that flag is set;
     * otherwise it gets 0. passArg carries the tapped cell position.
     */
    public void showHoloColorDialogFragment(int passArg) {
        HoloColorDialogFragment newFragment = new HoloColorDialogFragment(
                curTabPosition >=0 && curTabPosition < MainBaseActionActivity.TABSelectedColorValid.length && MainBaseActionActivity.TABSelectedColorValid[curTabPosition] ?  //do we have default color settings in the beginning ?
                        MainBaseActionActivity.TABSelectedColor[curTabPosition] : 0,
                curTabPosition, passArg);
        newFragment.setCancelable(false);
        newFragment.show(getActivity().getSupportFragmentManager(), "HoloColorDialogFragment");
    }


    /**
     * Broadcasts the tab, cell index and cell name under TAB_IMG_CLICKED_ACTION_NAME. Before the
     * first broadcast it asks the ad manager for any needed permission. The flag is set even when
     * no manager is available, so the request is not retried.
     */
    public void sendBroadcastSelectedCell(int tabIndex, int cellIndex,String cellName){

        if(!hasShowPermission) {
            TTAdManager ttAdManager = TTAdManagerHolder.INSTANCE.get();
            if (ttAdManager != null) {
                ttAdManager.requestPermissionIfNecessary(getContext());
            }
            hasShowPermission=true;
        }

        Intent intent = new Intent(MyData.TAB_IMG_CLICKED_ACTION_NAME);
        intent.putExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_TAB_POSITION,tabIndex);
        intent.putExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_POSITION,cellIndex);
        intent.putExtra(MyData.TAB_IMG_CLICKED_ACTION_NAME_EXTRA_GRID_SELECTED_CELL_NAME,cellName);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance. The starting selection comes from the activity's
        // static per-tab selection array.
        curTabPosition = getArguments().getInt(ARG_POSITION);
        curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPisition[curTabPosition];
    }

    /**
     * Goes back to the cell saved in preGridViewSelectedPosition, redraws, and broadcasts that
     * cell as if it were tapped. It reads the adapter, so it works only after onCreateView. The
     * saved value is not updated here, so a second call gives the same cell.
     */
    public void restoreCurSelectedItemGrid() {
        curGridViewSelectedPosition = preGridViewSelectedPosition;
        tmpGridViewAdapterF.notifyDataSetChanged();
        sendBroadcastSelectedCell(curTabPosition,curGridViewSelectedPosition,
                tmpGridViewAdapterF.getNameByPosition(curGridViewSelectedPosition));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        curGridViewSelectedPosition = MainBaseActionActivity.TABSelectedPisition[curTabPosition]; // first, we should get newest value after we force show GridViewFragment

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout fm = new FrameLayout(getActivity());
        fm.setLayoutParams(params);
        fm.setBackgroundColor(backgroundColor);

        // One density-independent pixel converted to pixels. It serves as both the outer margin
        // and the spacing between cells.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        GridView tmpGridView = new GridView(getActivity());
        params.setMargins(margin, margin, margin, margin); // left, top, right, bottom
        tmpGridView.setLayoutParams(params);
        tmpGridView.setBackgroundColor(backgroundColor);
        tmpGridView.setNumColumns(3);
        tmpGridView.setHorizontalSpacing(margin);// we want inner margin is the same as outside margin
        tmpGridView.setVerticalSpacing(margin);
        // The adapter builds its tables from curTabPosition in its constructor, so onCreate must
        // have set the tab first.
        tmpGridView.setAdapter(tmpGridViewAdapterF = new GridViewAdapterF(this, getActivity()
                .getApplicationContext()));

        // Every path ends in a redraw, so the highlight follows curGridViewSelectedPosition.
        tmpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Re-tapping the current ordinary cell only reselects and rebroadcasts, leaving
                // preGridViewSelectedPosition unchanged. Because that field starts at 0, a
                // first tap on cell 0 also lands here.
                if (       (preGridViewSelectedPosition == position     //the same item is tapped again
                        && tmpGridViewAdapterF.getNameByPosition(position)!=CALL_DEFINE_COLOR_PICK
                        && tmpGridViewAdapterF.getNameByPosition(position)!=RESET_COLOR)) {
                    curGridViewSelectedPosition =  position;
                    tmpGridViewAdapterF.notifyDataSetChanged();
                    //here, we should send a intent to engine!
                    sendBroadcastSelectedCell(curTabPosition,position,tmpGridViewAdapterF.getNameByPosition(position));
                } else {
                    // Remember the old selection before overwriting it, so
                    // restoreCurSelectedItemGrid can go back.
                    preGridViewSelectedPosition = curGridViewSelectedPosition;
                    curGridViewSelectedPosition =  position;
                    tmpGridViewAdapterF.notifyDataSetChanged();

                    // The picker cell only opens the dialog and broadcasts nothing here.
                    // restoreCurSelectedItemGrid can undo the selection change.
                    if(tmpGridViewAdapterF.getNameByPosition(position) == CALL_DEFINE_COLOR_PICK){ //special color picker
                        showHoloColorDialogFragment(position);
                    } else if(tmpGridViewAdapterF.getNameByPosition(position) == RESET_COLOR) {
                        // The reset cell broadcasts at once. It takes this outer branch even when
                        // tapped again, so preGridViewSelectedPosition moves each time.
                        sendBroadcastSelectedCell(curTabPosition,position,tmpGridViewAdapterF.getNameByPosition(position));
                    } else {
                        // Locked and unlocked cells both broadcast the tapped cell; the locked
                        // branch first repeats the selection set and the redraw.
                        if (((MainBaseActionActivity) getActivity()).isLockedItem(curTabPosition, position)) {
                            curGridViewSelectedPosition =  position;
                            tmpGridViewAdapterF.notifyDataSetChanged();
                            //here, we should send a intent to engine!
                            sendBroadcastSelectedCell(curTabPosition,position,tmpGridViewAdapterF.getNameByPosition(position));
                        } else {
                            //here, we should send a intent to engine!
                            sendBroadcastSelectedCell(curTabPosition, position, tmpGridViewAdapterF.getNameByPosition(position));
                        }
                    }
                }

            }
        });

        tmpGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View v,
                                       int position, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        fm.addView(tmpGridView);
        return fm;
    }

    /**
     * Adapter holding the cell names for the owner's tab. Each table below has one entry per tab,
     * indexed by owner.curTabPosition, and each tab is either an image tab or a color tab. The
     * names are built once in the constructor, so a later change to curTabPosition shows only in a
     * new adapter.
     */
    class GridViewAdapterF extends BaseAdapter {

        private Context context;
        final GridViewFragment owner;
        /**
         * Number of cells; initVarStates replaces this starting value for image and color tabs.
         */
        int count = 100;

        private int[] mColorNum = {-1, 25, -1,
                20, -1, -1, 46, -1, -1, -1, -1,-1,-1,-1,-1};

        /**
         * Name of the first cell on tabs that have a delete cell. An empty entry means the tab has
         * no such cell.
         */
        private String[] mDeleteName={"hair0", "","","", "","",   "","","","", "cloth0","cloth0","cloth0","cloth0",""};

        private String[][] mFlagChar = { {"0"}, {""}, {"0"},
                {""}, {"0"}, {"0"},   {""},  {"0"}, {"0"}, {"0"},
                {"0"}, {"0"},{"0"},{"0"},{"0"}};

        private int[][] mNameCount = { {102}, {-1}, {45},
                {-1}, {28}, {125},   {-1}, {61}, {77}, {45},
                {34}, {18},{95},{15},{50}};
        private String[] mPreColorName = {"", "hair_color_", "",
                "skin_color_",  "", "", "eye_color_", "", "", "", "","", "", "", ""};
        private String[][] mPreName = { {"hair1"}, {""},
                {"face1"}, {""}, {"body2"}, {"eye2"},
                {""}, {"eyebrow1"}, {"mouth1"},
                {"nose1"}, {"feature1"},{"glasses1"},{"clothes2"},{"hat1"},{"background1"}};
        private Boolean[] mTabHaveColorBtn = {false, true, false,
                true, false, false, true, false, false, false, false, false,false,false, false};

        private Boolean[] mTabHaveImageBtn = {true, false, true,
                false, true, true, false, true, true, true, true, true,true,true, true};
        private String[] mName;

        /**
         * Digit width used to pad image numbers, with the pad character taken from mFlagChar. The
         * -1 entries belong to color tabs and are not read.
         */
        private int[][] mWidthNum = {{4},{-1},{4},{-1},{4},{4},{-1},{4},{4},{4},{4},{4},{4},{4},{4}};

        public GridViewAdapterF(GridViewFragment owner, Context context) {
            this.owner = owner;
            this.context = context;
            initVarStates();
        }

        private Boolean haveColorBtn() {
            return mTabHaveColorBtn[owner.curTabPosition];
        }

        private Boolean haveImageBtn() {
            return mTabHaveImageBtn[owner.curTabPosition];
        }

        private Boolean haveDeleteBtn() {
            return mDeleteName[owner.curTabPosition] != null && mDeleteName[owner.curTabPosition] != "";
        }

        /**
         * Builds mName. Image tab example, tab 0: 102 images plus the delete cell give count 103.
         * The loop writes hair1 plus i padded to four digits, so cells 1 to 102 get hair10000 to
         * hair10101, then cell 0 gets hair0. Tab 2 has no delete cell, so its 45 cells are
         * face10000 to face10044. Color tab example, tab 1: 25 colors give count 27. Cell 0 is the
         * reset name, cells 1 to 25 are hair_color_01 to hair_color_25, and cell 26 is the picker.
         * Each row of mNameCount holds a single group.
         */
        private void initVarStates() {
            if(haveImageBtn()) {
                count = 0;
                for(int i = 0;i<mNameCount[owner.curTabPosition].length;i++){
                    count = count + mNameCount[owner.curTabPosition][i];
                }
                int countx = haveDeleteBtn()? 1:0;
                count = count + countx;
                mName = new String[count];

                int tmpOffset = countx; // the delete button takes the first cell
                countx = 0;
                for (int j = 0; j < mNameCount[owner.curTabPosition].length; j++) {
                    tmpOffset = tmpOffset + countx;
                    // Fills from tmpOffset to the end of the array; with a single group this
                    // covers exactly that group's names.
                    for (int i = 0; i < count - tmpOffset; i++) {
                        String tmpName = mPreName[owner.curTabPosition][j] + owner.getPreFormatStringFromInt(i,mWidthNum[owner.curTabPosition][j], mFlagChar[owner.curTabPosition][j]);
                        mName[tmpOffset + i] = tmpName;
                    }
                    countx = mNameCount[owner.curTabPosition][j];
                }
                //delete
                if(haveDeleteBtn()) {
                    mName[0] = mDeleteName[owner.curTabPosition];
                }
            } else {
                if(haveColorBtn()) {
                    count = mColorNum[owner.curTabPosition] + 2; //first is color0, final is colorPicker
                    mName = new String[count];

                    for (int i = 1; i < count - 1; i++) {
                        mName[i] = mPreColorName[owner.curTabPosition] + owner.getPreFormatStringFromInt(i,2, "0");
                    }
                    //reset
                    mName[count -1] = CALL_DEFINE_COLOR_PICK;
                    mName[0] = RESET_COLOR;
                }
            }
        }

        /**
         * Returns an empty string outside 0 to count-1, so an out-of-range position never matches
         * the picker or reset names.
         */
        public String getNameByPosition(int position){
            return position>=0 && position<count? mName[position]:"";
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new view is built on every call; convertView is not reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (haveImageBtn()){ //use image show
                ImageView imageView = new ImageView(context);

                // Both branches load the drawable named by the cell's name, which getResId
                // resolves at run time.
                if (!((MainBaseActionActivity)owner.getActivity()).isLockedItem(owner.curTabPosition, position))
                    imageView.setImageResource(owner.getResId(mName[position], "drawable"));
                else {
                    imageView.setImageDrawable(owner.getResources().getDrawable(owner.getResId(mName[position], "drawable")));
                }
                if(owner.curGridViewSelectedPosition ==position)
                    imageView.setBackgroundResource(R.drawable.selected);
                else {
                    imageView.setBackgroundResource(R.drawable.unselected);
                }
                imageView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)));
                return imageView;
            }else if(haveColorBtn()) { //use color show
                ImageView imageView = new ImageView(context);
                // Color tab cells: cell 0 shows the reset image, and the middle cells show a
                // transparent image over the background color named by the cell. The last cell
                // shows the picker.
                if(position == 0) {
                    imageView.setImageResource(owner.getResId(mName[position], "drawable"));

                    imageView.setBackgroundResource(R.drawable.unselected);
                } else if (position < count-1) {
                    imageView.setImageResource(owner.getResId("at", "drawable")); //transparent background
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    imageView.setBackgroundColor(owner.getResources().getColor(owner.getResId(mName[position], "color"))); //mName[position] is a color resource name
                } else { //show color picker
                    imageView.setImageResource(owner.getResId("acolorpick", "drawable"));
                    imageView.setBackgroundColor(Color.BLACK);
                }
                // Selecting a middle color cell swaps the foreground image, so the cell keeps its
                // color background. The end cells change their background instead.
                if (owner.curGridViewSelectedPosition ==position) {
                    if(position == 0)
                        imageView.setBackgroundResource(R.drawable.selected);
                    else if(position < count-1)
                        imageView.setImageResource(owner.getResId("acolorselected", "drawable"));
                    else
                        imageView.setBackgroundResource(R.drawable.acolorpickselected);
                }
                imageView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)));
                return imageView;
            }else {
                TextView textView = new TextView(context);

                textView.setText("Item " + position);

                textView.setTextColor(Color.BLACK);
                textView.setTextSize(24);
                textView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)));
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundColor(Color.WHITE);
                return textView;
            }
        }

    }

    /**
     * Looks up a resource id by name and type in the app package through getIdentifier, which
     * returns 0 when nothing matches. Needs an attached activity.
     */
    public int getResId(String variableName, String resourcename) {

        return  getActivity().getApplicationContext().getResources().getIdentifier(variableName,
                resourcename,
                getActivity().getApplicationContext().getApplicationInfo().packageName);
    }


    /**
     * Left-pads the decimal form of dataNum with flagChar up to sizeInt characters. For example,
     * (7, 4, "0") gives 0007, while (12345, 4, "0") gives 12345 unchanged because the loop does
     * not run.
     */
    public String getPreFormatStringFromInt(int dataNum, int sizeInt, String flagChar){
        String initString = dataNum+"";
        for(int i = sizeInt-initString.length();i>0;i--)
            initString = flagChar+initString;
        return initString;
    }

}

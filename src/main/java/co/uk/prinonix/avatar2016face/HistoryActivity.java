/*
 * Shows the saved face images as a three-column grid and lets the user pick one or delete one.
 * initSource lists the files of the face directory (the external files dir when there is one, else
 * the internal one), sorted by the numbers in their paths, largest first. A tap selects the cell,
 * and editBtn returns its path under "Key" with result code 1. A long press selects the cell and
 * asks for confirmation; delBtn then removes the file and its config entry, reloads the list, and
 * closes the screen when nothing is left. curGridViewSelectedPosition is the one selection shared
 * by the listeners, the adapter and these methods.
 */
package co.uk.prinonix.avatar2016face;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.software.base.util.StatusBarUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class HistoryActivity extends FragmentActivity {
    protected AdaptScreen ads ;
    /**
     * Path of the properties config beside the face directory; delBtn removes entries keyed by the
     * deleted file's path.
     */
    private String ConfigPath;

    /**
     * Confirmation for deleting the cell in curGridViewSelectedPosition. The positive button runs
     * delBtn; the negative one only closes the dialog.
     */
    public void showDeleteDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("\u786e\u5b9a\u5220\u9664?")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delBtn();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same external-or-internal choice as initSource, so the config sits next to the images.
        if(getExternalFilesDir(null)==null) //no external files dir, use the internal one
            ConfigPath = getFilesDir().getPath()+"/"+MyData.MYPROPERTIESCONFIG;
        else
            ConfigPath =  getExternalFilesDir(null)+"/"+MyData.MYPROPERTIESCONFIG;

        ads = new AdaptScreen(this);
        // initView calls setContentView, so it must run before findViewById looks up the back
        // icon.
        initView();

        //set status-bar:
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.setStatusBarColor(this,android.R.color.white);
        StatusBarUtil.StatusBarLightMode(this);
        findViewById(com.avater.maker.R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onBackPressed();
            }
        });
    }

    /**
     * The grid and its listeners are added only when initSource finds files. Otherwise the layout
     * has no grid and adapter stays null.
     */
    private void initView(){
        setContentView(R.layout.activity_history);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                HistoryActivity.this.getResources().getDisplayMetrics());
        GridView tmpGridView = new GridView(HistoryActivity.this);
        params.setMargins(margin, margin, margin, margin); // left, top, right, bottom
        tmpGridView.setLayoutParams(params);
        tmpGridView.setBackgroundColor(backgroundColor);
        tmpGridView.setNumColumns(3);
        tmpGridView.setHorizontalSpacing(margin);// we want inner margin is the same as outside margin
        tmpGridView.setVerticalSpacing(margin);

        String[] mThumbIds = initSource();
        if (mThumbIds!=null && mThumbIds.length>0) {
            tmpGridView.setAdapter(adapter = new HistoryAdapter(HistoryActivity.this,mThumbIds));

            tmpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The selection is set before editBtn, which reads it to pick the path to
                    // return.
                    curGridViewSelectedPosition=position;
                    adapter.notifyDataSetChanged();
                    editBtn();
                }
            });

            tmpGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    curGridViewSelectedPosition=position;
                    adapter.notifyDataSetChanged();

                    // The listener returns true, so the long click is consumed and no ordinary
                    // click follows it.
                    showDeleteDialog();

                    return true;
                }
            });

            tmpGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            ((LinearLayout)findViewById(R.id.LinearLayout01)).addView(tmpGridView);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backBtn();
    }

    protected int backgroundColor = 0xFFE5E5E5;
    /**
     * -1 means nothing is selected; editBtn does nothing while it holds -1.
     */
    public int curGridViewSelectedPosition = -1;
    public HistoryAdapter adapter;

    /**
     * getItem returns the exception text for an out-of-range position, so with no valid selection
     * the File does not exist and nothing is deleted. After a deletion the list is reread.
     * setPaths ignores a null or empty array, so when the last file goes the adapter keeps its old
     * paths and the activity finishes instead.
     */
    public void delBtn() {
        File delFile = new File((String)adapter.getItem(curGridViewSelectedPosition));
        if(delFile.exists()){
            delFile.delete();
            MyPropertiesConfig.getInstance(ConfigPath).remove((String)adapter.getItem(curGridViewSelectedPosition));
            curGridViewSelectedPosition = -1;
            String[] remainingPaths = initSource();
            adapter.setPaths(remainingPaths);
            if(remainingPaths==null || adapter.getCount()<=0)
                backBtn();
        }
    }

    public void backBtn() {
        finish();
    }

    /**
     * Returns the selected file's path in the "Key" extra with result code 1 and closes the
     * screen.
     */
    public void editBtn() {
        if(curGridViewSelectedPosition>-1) {
            Bundle bundle = new Bundle();
            bundle.putString("Key", (String) adapter.getItem(curGridViewSelectedPosition));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // 发送带有返回值的intent
            setResult(1, intent);
            finish();
        }
    }
    /**
     * Binds file paths to square thumbnails whose side is ads.screenTransformW applied to 160.
     */
    public class HistoryAdapter extends BaseAdapter {
        private int H = 160;
        private int W = 160;
        private Context context;
        private String[] pathRes;
        int margin = 1;

        /**
         * setPaths clamps this index so it stays within the path array.
         */
        private int pre_pos = -1;
        public HistoryAdapter(Context context, String[] pathRes) {
            this.context = context;
            this.pathRes = pathRes;
            W = H = ads.screenTransformW(W);
            margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics());

            if(pathRes!=null && pathRes.length>0)
                pre_pos = 0;
        }

        @Override
        public int getCount() {
            // pathRes is non-null here: initView creates the adapter only with a non-empty array,
            // and setPaths accepts only non-empty ones.
            return pathRes.length;
        }

        public void setPaths(String[] pathRess) {
            if(pathRess!=null && pathRess.length >=1){
                this.pathRes = pathRess;
                if(pre_pos>=pathRes.length)
                    pre_pos = pathRes.length - 1;
                // notifyDataSetInvalidated makes the grid rebuild from the new array.
                this.notifyDataSetInvalidated();
            }
        }

        @Override
        public Object getItem(int position) {
            // Catches an index error and returns the exception's text instead, which callers treat
            // as a path.
            try {
                return pathRes[position];
            }catch (Exception e){
                return e.toString();
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // New views get a W by H size, fit-xy scaling and one-pixel padding; recycled views
            // keep those settings.
            if (convertView == null) {
                imageView = new ImageView(context);
                // let it know the layout    width and height
                imageView.setLayoutParams(new GridView.LayoutParams(W
                        , H));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageView.setPadding(margin, margin, margin, margin);
            } else {
                imageView = (ImageView) convertView;
            }
            // Decodes and scales on every bind. A null bitmap empties a recycled view, so it
            // shows no other file's image.
            Bitmap tmp = MyCTools.ZoomBitmap(MyCTools.decodeFile(pathRes[position],W),W,H);
            if(tmp!=null) {
                imageView.setImageBitmap(tmp);
            } else {
                imageView.setImageDrawable(null);
            }
            if (curGridViewSelectedPosition ==position) {
                imageView.setBackgroundResource(R.drawable.acolorselected);
            }else{
                imageView.setBackgroundResource(R.drawable.at);
            }
            // On every bind, replaces the W by H layout params set at creation with wrap-content
            // ones.
            imageView.setLayoutParams(new GridView.LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)));
            return imageView;
        }

    }

    /**
     * Returns the face directory's file paths, sorted, or null when listFiles yields null or no
     * files.
     */
    public String[] initSource() {
        String path;
        if(getExternalFilesDir(null)==null) //no external files dir, use the internal one
            path = getFilesDir().getPath()+"/"+MyData.MYFACENAME;
        else
            path = getExternalFilesDir(null).getPath()+"/"+MyData.MYFACENAME;
        File dir = new File(path);
        File[] allFiles = dir.listFiles();
        if(allFiles!=null && allFiles.length>0) {
            String[] cellPath = new String[allFiles.length];

            for (int i = 0; i < allFiles.length; i++) {
                cellPath[i] = allFiles[i].getPath();
            }
            // newest first: compare the numbers contained in the paths, descending
            Arrays.sort(cellPath, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    // Every character except digits, plus and minus is stripped from each full
                    // path, and the rest is parsed as a double, so larger numbers come first. For
                    // remaining digits 12 and 30, compare(path12, path30) returns 18, which places
                    // the 30 path first. The double-to-int cast saturates, which keeps the sign
                    // for large gaps. A path with nothing numeric left makes parsing throw.
                    return (int)(Double.parseDouble(o2.replaceAll("[^-+\\d]", "")) -
                            Double.parseDouble(o1.replaceAll("[^-+\\d]", "")));
                }
            });
            return cellPath;
        }
        return null;
    }

}

/*
 * Builds a map from names to coordinates out of the avatarmaker.txt asset and stores it through
 * MyCTools before the inherited onCreate runs.
 */
package co.uk.prinonix.avatar2016face;

import android.os.Bundle;
import android.util.ArrayMap;

public class AvatarFaceActivity extends  MainBaseActionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the map is stored before the superclass setup
        // begins.
        initGlobalVars();
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化全局变量
     */
    private void initGlobalVars() {
        try {
            // A malformed line, such as a blank one or a field with spaces, throws before
            // getArrayMap returns, so setImgInfoMap is not called at all.
            MyCTools.setImgInfoMap(getArrayMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取配置文件
     */
    private ArrayMap<String,MyImgCoordinateInfo> getArrayMap() throws Exception {
        ArrayMap<String,MyImgCoordinateInfo> arrayMap = new ArrayMap<>();
        String[] lines = AppUtil.getContent(getAssets().open("avatarmaker.txt")).split("\n");
        for (String line : lines) {
            // 每行格式: 名称,x1,x2,x3,x4
            String[] fields = line.split(",");
            // Spaces are stripped from names, and the last field is trimmed, which drops a
            // trailing carriage return; a repeated name overwrites the earlier entry.
            arrayMap.put(fields[0].replaceAll(" ", ""),
                    new MyImgCoordinateInfo(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
                    Integer.parseInt(fields[3]), Integer.parseInt(fields[4].trim())));
        }

        return arrayMap ;
    }
}

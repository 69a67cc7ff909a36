/*
 * Keeps the shared table of layer positions and decodes layer pictures from assets or files at a
 * reduced size. The table starts empty, so getImgInfo returns null for every name until
 * setImgInfoMap supplies one, and afterwards for any name not in it.
 */
package co.uk.prinonix.avatar2016face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.ArrayMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyCTools {

    /**
     * Layer file name (e.g. "hair10000b.png") to its place in the 480x480 space, from
     * avatarmaker.txt.
     */
    private static ArrayMap<String, MyImgCoordinateInfo> imgInfoMap = new ArrayMap<>();

    public static void setImgInfoMap(ArrayMap<String, MyImgCoordinateInfo> map) {
        // The given map itself is kept, not a copy, so later changes to it show through
        // getImgInfo.
        imgInfoMap = map;
    }

    public static MyImgCoordinateInfo getImgInfo(String fileName) {
        return imgInfoMap.get(fileName);
    }

    public static InputStream getAssetInputStream(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    public static Bitmap decodeStream(InputStream inputStream, int reqWidth) throws IOException {
        // The stream is read into memory once, so the same bytes can be decoded twice: first for
        // the bounds only, then for the pixels.
        byte[] data = AppUtil.readBytes(inputStream);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options.outWidth, reqWidth);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * As decodeStream, with null when the file cannot be read.
     */
    public static Bitmap decodeFile(String path, int reqWidth) {
        try {
            return decodeStream(new FileInputStream(path), reqWidth);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The largest power of two that keeps the decoded width at reqWidth or more.
     */
    private static int sampleSize(int width, int reqWidth) {
        int inSampleSize = 1;
        // Example: width 1000 and reqWidth 240 gives 2, then 4 (1000/4 = 250 is still at least
        // 240), and stops before 8 (125), so the bitmap decodes 250 wide; reqWidth 0 or less keeps
        // 1.
        while (reqWidth > 0 && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap ZoomBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}

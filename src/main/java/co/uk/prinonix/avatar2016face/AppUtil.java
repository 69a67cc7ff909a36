/*
 * Helpers around the picture an ImageView shows: they read a stream to bytes or UTF-8 text, write
 * a bitmap as PNG, set it as home or lock-screen wallpaper, share it through a FileProvider URI
 * and open the store page. Every picture method goes through getBitmap, so the view must hold a
 * BitmapDrawable. readBytes, getContent and savePng pass IOException to the caller, while the
 * wallpaper, share and store methods print their failure and return.
 */
package co.uk.prinonix.avatar2016face;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AppUtil {

    public static String getContent(InputStream inputStream) throws IOException {
        return new String(readBytes(inputStream), StandardCharsets.UTF_8);
    }

    /**
     * The whole stream, which is closed afterwards.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            // read gives -1 at the end and may fill the buffer only partly, so just the first n
            // bytes are copied each round.
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // In finally, so the stream is closed even when a read throws.
            inputStream.close();
        }
        return out.toByteArray();
    }

    /**
     * The picture the ImageView shows.
     */
    public static Bitmap getBitmap(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    public static void savePng(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect; try-with-resources closes the
            // file even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void wallpaperBtn(Context context, ImageView imageView) {
        try {
            WallpaperManager.getInstance(context).setBitmap(getBitmap(imageView));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setLockWallPaper(Context context, ImageView imageView) {
        try {
            // A null crop uses the whole bitmap, true allows backup, and FLAG_LOCK limits the
            // change to the lock screen, unlike the one-argument call above.
            WallpaperManager.getInstance(context).setBitmap(getBitmap(imageView), null, true,
                    WallpaperManager.FLAG_LOCK);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the picture beside the rootPath folder (so it is no saved avatar) and offers it to
     * other apps.
     */
    public static void sharePic(String rootPath, ImageView imageView, Activity activity) {
        try {
            // The fixed name means each share overwrites the previous share.png.
            File file = new File(new File(rootPath).getParentFile(), "share.png");
            savePng(getBitmap(imageView), file);
            // The authority must match the FileProvider authority the app declares, or no URI can
            // be made for the file.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the chosen app read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's page in the app store.
     */
    public static void jumpMarkDetail(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

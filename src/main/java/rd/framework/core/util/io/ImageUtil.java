/*
 * Static helpers that fetch a bitmap over HTTP and write a bitmap to a file as JPEG.
 */
package rd.framework.core.util.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

    /** Downloads and decodes the image; must run off the main thread. */
    public static Bitmap getBitmapFromUrl(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second limits on connecting and on each read, so a stalled server throws instead of
        // blocking indefinitely.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and this method passes that
                // null back.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Writes the bitmap as JPEG, creating the parent folders. */
    public static void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write failures are only printed, so the caller gets no signal that the file was not
            // saved.
            e.printStackTrace();
        }
    }
}

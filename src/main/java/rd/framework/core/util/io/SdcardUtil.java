/*
 * Gives the absolute path of the primary external storage directory.
 */
package rd.framework.core.util.io;

import android.os.Environment;

public class SdcardUtil {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}

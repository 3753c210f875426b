/*
 * A singleton that builds timestamped photo file names.
 */
package rd.framework.core.util.io;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    private static FileUtils instance;

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /** IMG_yyyyMMdd_HHmmss.jpg from the current time. */
    public String getPhotoFileName() {
        // The quoted parts are literal and only the digits change between calls; Locale.US keeps
        // those digits ASCII on any device locale.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.US).format(new Date());
    }
}

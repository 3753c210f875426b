/*
 * A lazily created singleton that reads the app's own package info to get its version name.
 */
package rd.framework.core.util.android;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneInfoUtils {
    private static PhoneInfoUtils instance;
    private Context mContext;

    private PhoneInfoUtils(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // an activity alive; Context arguments on later getInstance calls are ignored.
        this.mContext = context.getApplicationContext();
    }

    public static synchronized PhoneInfoUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfoUtils(context);
        }
        return instance;
    }

    /** The installed versionName, "" if the package cannot be read. */
    public String getAppVersionNum() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

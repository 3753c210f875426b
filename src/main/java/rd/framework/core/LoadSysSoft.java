/*
 * Helpers that build intents for the system camera, the image picker and the crop screen, and
 * start each one for a result. getPicFilePath supplies the file path that a caller then hands to
 * getImageFromCamera.
 */
package rd.framework.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import rd.framework.core.util.io.FileUtils;
import rd.framework.core.util.io.SdcardUtil;

/**
 * Opens the system camera, album and crop screens; each answers through the activity's
 * onActivityResult with the request code given here.
 */
public class LoadSysSoft {

    /** A new photo path under DCIM on the SD card; its folder is created. */
    public String getPicFilePath() {
        File dir = new File(SdcardUtil.getSDCardPath() + "/DCIM/Camera");
        // mkdirs returns false when the folder already exists; the result is ignored and the path
        // is built either way.
        dir.mkdirs();
        // The name comes from the current second, so two calls within the same second return the
        // same path.
        return new File(dir, FileUtils.getInstance().getPhotoFileName()).getAbsolutePath();
    }

    /** The camera writes the shot to path; the result comes back with request code 2. */
    public void getImageFromCamera(Activity activity, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera to write the full image to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, 2);
    }

    /** The picked image's Uri comes back in the result data with request code 1. */
    public void getImageFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
    }

    /** Crops uri to outX x outY; with returnData the bitmap comes back in the "data" extra. */
    public void CropImageUri(Activity activity, Uri uri, int outX, int outY, int requestCode, boolean returnData) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect is set to the output size itself, so 300 x 200 asks for a 3:2 frame scaled to
        // exactly 300 x 200 pixels.
        intent.putExtra("aspectX", outX);
        intent.putExtra("aspectY", outY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", returnData);
        activity.startActivityForResult(intent, requestCode);
    }
}

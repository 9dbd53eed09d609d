/*
 * Takes a photo through the device camera activity with one shared instance. The caller and the
 * type are set first, then startCamera runs. AppDelegate routes the result to onResult, which
 * compresses the thumbnail bitmap and passes the bytes and the type to the caller.
 */
package big.game.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * Takes a photo with the device's camera (activity request 5) and hands the JPEG bytes to the
 * caller's setCameraData.
 */
public class CameraCapture {
    public static final int REQUEST_CODE = 5;
    private static CameraCapture instance;
    private int type;
    private MediaDataReceiver caller;

    public static CameraCapture getInstance() {
        if (instance == null) {
            instance = new CameraCapture();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCameraCaller(MediaDataReceiver caller) {
        this.caller = caller;
    }

    public void startCamera() {
        // The result returns to AppDelegate.onActivityResult under REQUEST_CODE.
        AppDelegate.getInstance().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE);
    }

    /** The camera's result, from AppDelegate.onActivityResult. */
    public void onResult(Intent data) {
        // The photo is read from the "data" extra; with no intent, no extras or no bitmap, the
        // caller is not called.
        Object image = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (image instanceof Bitmap && caller != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) image).compress(Bitmap.CompressFormat.JPEG, 90, out);
            caller.setCameraData(type, out.toByteArray());
        }
    }
}

/*
 * Runs an image pick through the Android content picker from one shared instance. A caller sets
 * the type and the receiver, then startListFile launches the intent under request code 6. The
 * activity result comes back through onResult, which reads the chosen content fully into memory
 * and passes the bytes, with the stored type, to the receiver. The type and the caller stay set
 * between picks until clearInstance drops the instance.
 */
package big.game.group;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Picks an image from the device (activity request 6) and hands its bytes to the caller's
 * setListFileData; totalFileLength is the size of the upload that follows.
 */
public class FileListPicker {
    public static final int REQUEST_CODE = 6;
    private static FileListPicker instance;
    private int type;
    private MediaDataReceiver caller;
    public int totalFileLength;

    public static FileListPicker getInstance() {
        if (instance == null) {
            instance = new FileListPicker();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setListFileCaller(MediaDataReceiver caller) {
        this.caller = caller;
    }

    public void setTotalFileLength(int length) {
        totalFileLength = length;
    }

    public void startListFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        AppDelegate.getInstance().startActivityForResult(intent, REQUEST_CODE);
    }

    /** The picker's result, from AppDelegate.onActivityResult. */
    public void onResult(Intent data) {
        // With no intent, no content URI or no receiver, nothing is read and the receiver is not
        // called.
        if (data == null || data.getData() == null || caller == null) {
            return;
        }
        try {
            InputStream in = AppDelegate.getContext().getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns 0 or -1. If any exception is thrown, the
            // receiver gets nothing.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            caller.setListFileData(type, out.toByteArray());
        } catch (Exception ex) {
        }
    }
}

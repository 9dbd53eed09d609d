package big.game.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Offers to share a screenshot: setImage saves it as a PNG, and OK hands the file to the
 * device's share chooser. Closing it ends a board's share (GameController.shareBusy).
 */
public class SharePopup extends NotifyBox {
    private File file;

    public SharePopup() {
        super(3, GameStrings.invite, null);
    }

    public SharePopup setImage(Bitmap image, String path) {
        try {
            // a bare file name (the server's) goes in the cache folder
            file = new File(path != null && path.length() > 0 ? path : "share.png");
            file = file.isAbsolute() ? file : new File(AppDelegate.getContext().getCacheDir(), file.getPath());
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception ex) {
            file = null;
        }
        return this;
    }

    @Override
    public void showPopup(RootLayer root) {
        onActivate();
        super.showPopup(root);
    }

    @Override
    public void onOkClicked(Object sender) {
        // Closing first also clears shareBusy, even when there is no file to share.
        closeNotifyBox();
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            try {
                // A failed start of the chooser is ignored.
                AppDelegate.getInstance().startActivity(Intent.createChooser(intent, GameStrings.invite));
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void closeNotifyBox() {
        super.closeNotifyBox();
        // Runs on every close, OK included, so the board can start another share.
        GameController.shareBusy = false;
    }
}

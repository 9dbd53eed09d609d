package feature;

import android.content.Context;

import big.game.group.AppDelegate;

/**
 * The items cached in the app's files: storeName holds the index and each item is stored as
 * storeName followed by its number.
 */
public class ItemCache {
    /**
     * This field is public and not final, so changing it changes which files deleteAllItems
     * matches.
     */
    public static String storeName = "ItemCache";
    private static ItemCache instance;

    public static ItemCache getInstance() {
        if (instance == null) {
            instance = new ItemCache();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Deletes every stored item; the index itself is deleted by the caller.
     */
    public void deleteAllItems() {
        final Context context = AppDelegate.getContext();
        // The names are read once, so deleting files inside the loop does not change this array.
        final String[] files = context.fileList();
        for (int i = 0; i < files.length; i++) {
            // Keeps only the file named exactly storeName. Any other name with that prefix, such
            // as ItemCache3, is deleted.
            if (files[i].startsWith(storeName) && !files[i].equals(storeName)) {
                context.deleteFile(files[i]);
            }
        }
    }
}

/*
 * Checks what GameController persists in the app's private files: the remembered-account list, the
 * news list, numbered records saved by name and index, and the user-data store with its version
 * checks. Each test starts the app, then calls GameController's save, load and delete methods
 * directly or through a screen, and reads the result back through the load methods or by checking
 * whether a file exists. The names helper flattens an account list into tokens, so one string
 * assertion pins down order, index, name and type. The store helper builds raw store bytes so that
 * loading can be tried against chosen versions. State persists across calls in one test, so each
 * step builds on the files left by the step before it.
 */
package big.game.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.ContextMenu;
import app.ui.SelectionMenu;
import big.common.data.store.entity.AccountEntry;
import big.common.data.store.entity.NewsEntry;
import com.facebook.Session;
import feature.ItemCache;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;

import support.GameTest;

/** What GameController keeps in the app's files: remembered accounts, news, the user-data store. */
public class StorageTest extends GameTest {
    /**
     * File and record names used as they stand. STORE with index 1 is the record that
     * loadUserDataStore reads in the version tests, and ACCOUNTS and NEWS are among the files
     * clearing must remove.
     */
    private static final String ACCOUNTS = "JSgqKiwkNi4tLyY7K3o3", NEWS = "JSgqKiwkNiErOzo=", STORE = "ICMiVA==";

    private static AccountEntry account(String name, String password, int type) {
        AccountEntry a = new AccountEntry();
        a.name = name;
        a.password = password;
        a.type = type;
        return a;
    }

    private static NewsEntry news(int id) {
        NewsEntry n = new NewsEntry();
        n.id = id;
        n.title = "t" + id;
        n.content = "c" + id;
        return n;
    }

    /**
     * Joins index, name and type of each entry with no separator inside an entry. An entry with
     * index 0, name "b" and type 1 gives "0b1". trim drops the final space.
     */
    private static String names(AccountEntry[] accounts) {
        StringBuilder s = new StringBuilder();
        for (AccountEntry a : accounts) {
            s.append(a.index).append(a.name).append(a.type).append(' ');
        }
        return s.toString().trim();
    }

    private boolean exists(String file) {
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place openFileOutput writes to.
        return app.getFileStreamPath(file).exists();
    }

    @Test
    public void loginRemembersAccountAndLoginScreenOffersIt() {
        startApp();
        TargetMenuHandler login = (TargetMenuHandler) screen();
        login.regAccountField.setText("ann");
        login.regPasswordField.setText("pass1");
        login.regConfirmField.setText("pass1");
        // Registering reaches the lobby; a successful login stores the account at index 0 with
        // type 0, which gives "0ann0".
        login.onBtRegisterClickReg(null);
        assertTrue(runUntil(() -> screen() instanceof LobbyScreen, 5000));
        assertEquals("0ann0", names(GameController.loadAccounts()));

        // Going back to the login screen rebuilds it, and its SelectionMenu must list the stored
        // account.
        GameController.closeConnectionAndReturn();
        assertTrue(runUntil(() -> screen() instanceof TargetMenuHandler && !screen().closing, 5000));
        boolean offered = false;
        for (CCNode child : GameController.rootLayer.getChildren()) {
            offered |= child instanceof SelectionMenu && shows(child, "ann");
        }
        assertTrue(offered);
    }

    @Test
    public void savedAccountsGoFirstReplaceByNameAndKeepFive() {
        startApp();
        GameController.saveAccount(new AccountEntry[] { account("a", "1", 0) });
        GameController.saveAccount(new AccountEntry[] { account("b", "2", 1) });
        // Each new account goes in front: after a then b, the list is b at 0 and a at 1.
        assertEquals("0b1 1a0", names(GameController.loadAccounts()));

        // the same name, or any Facebook account for a Facebook one, is replaced where it stands
        GameController.saveAccount(new AccountEntry[] { account("fb1", "", 2) });
        GameController.saveAccount(new AccountEntry[] { account("a", "9", 0) });
        GameController.saveAccount(new AccountEntry[] { account("fb2", "", 2) });
        AccountEntry[] stored = GameController.loadAccounts();
        // Trace: fb1 goes in front (fb1, b, a). The new a replaces the old a at index 2 with
        // password 9. fb2 replaces fb1 at index 0, because both are type 2.
        assertEquals("0fb22 1b1 2a0", names(stored));
        assertEquals("9", stored[2].password);

        for (String name : new String[] { "c", "d", "e" }) {
            GameController.saveAccount(new AccountEntry[] { account(name, "", 0) });
        }
        // c, d and e each go in front, giving six entries; only five are kept, so a, the last one,
        // is dropped.
        assertEquals("0e0 1d0 2c0 3fb22 4b1", names(GameController.loadAccounts()));
    }

    @Test
    public void removedAccountIsDroppedAndFacebookOneLogsOut() {
        startApp();
        GameController.saveAccount(new AccountEntry[] { account("fb", "", 2) });
        GameController.saveAccount(new AccountEntry[] { account("a", "", 0) });
        // An empty name and an unknown name remove nothing, so both stored accounts remain.
        GameController.removeAccount("");
        GameController.removeAccount("zed");
        assertEquals(2, GameController.loadAccounts().length);

        Session.openActiveSession(app, false, null);
        // Removing a type-2 account also closes the active Facebook session, which is why
        // getActiveSession returns null afterwards.
        GameController.removeAccount("fb");
        assertEquals("0a0", names(GameController.loadAccounts()));
        assertNull(Session.getActiveSession());
    }

    @Test
    public void newsIsReadBackNewestFirstAndCleared() {
        startApp();
        // With no news file, loadNews returns null and getLastNewsId returns 0.
        assertNull(GameController.loadNews());
        assertEquals(0, GameController.getLastNewsId());
        GameController.saveNews(new NewsEntry[] { news(7) });
        // Each batch goes in front in the order given. Saving 7 and then 9, 8 reads back as 9, 8,
        // 7, so the last id is 9.
        GameController.saveNews(new NewsEntry[] { news(9), news(8) });
        NewsEntry[] stored = GameController.loadNews();
        assertEquals(3, stored.length);
        assertEquals(9, stored[0].id);
        assertEquals("c7", stored[2].content);
        assertEquals(9, GameController.getLastNewsId());

        // 10, 11, 12 go before 9, 8, 7, and the list is cut to five: 10, 11, 12, 9, 8. Index 3 is
        // therefore 9.
        GameController.saveNews(new NewsEntry[] { news(10), news(11), news(12) });
        assertEquals(5, GameController.loadNews().length);
        assertEquals(9, GameController.loadNews()[3].id);
        // Six new entries alone exceed five, so only the first five of the batch remain, starting
        // with 20.
        GameController.saveNews(new NewsEntry[] { news(20), news(21), news(22), news(23), news(24), news(25) });
        assertEquals(20, GameController.loadNews()[0].id);
        assertEquals(5, GameController.loadNews().length);

        GameController.clearNews();
        assertNull(GameController.loadNews());
    }

    @Test
    public void userDataStoreRoundTripsAndItsVersionsKeepNews() {
        startApp();
        UserData user = GameController.userData;
        user.userId = 42;
        user.userName = "ann";
        user.password = "pass1";
        user.savePassword = true;
        user.notifyMail = true;
        user.lastChannel = "ch2";
        GameController.languageCode = "en";
        GameController.saveNews(new NewsEntry[] { news(1) });
        GameController.saveUserDataStore();

        // A fresh UserData ensures the values asserted next come from the file and not from the
        // object already in memory.
        GameController.userData = new UserData();
        GameController.loadUserDataStore();
        assertEquals(42, GameController.userData.userId);
        assertEquals("pass1", GameController.userData.password);
        assertTrue(GameController.userData.notifyMail);
        assertEquals("ch2", GameController.userData.lastChannel);
        assertEquals("en", GameController.languageCode);
        // Bit 1 of storeFlags is set once a store has been loaded; it is clear again when no store
        // exists.
        assertEquals(1, GameController.storeFlags & 1);
        assertNotNull(GameController.loadNews());

        // without savePassword the credentials are stored blank
        GameController.userData.savePassword = false;
        GameController.saveUserDataStore();
        GameController.loadUserDataStore();
        assertEquals("", GameController.userData.userName);
        assertEquals(42, GameController.userData.userId);
    }

    @Test
    public void otherStoreVersionsOrNoStoreClearNewsAndCache() throws IOException {
        startApp();
        GameController.saveNews(new NewsEntry[] { news(1) });
        // A numbered ItemCache record is planted so the test can see whether a version mismatch
        // deletes it.
        GameController.saveRMSData(new byte[] { 1 }, ItemCache.storeName, 3);
        // Data version 100 with store version 2002 still loads userId 7, but it clears the news
        // and deletes the planted cache record.
        GameController.saveRMSData(store(100, 2002), STORE, 1);
        GameController.loadUserDataStore();
        assertEquals(7, GameController.userData.userId);
        assertNull(GameController.loadNews());
        assertFalse(exists(ItemCache.storeName + 3));

        GameController.saveNews(new NewsEntry[] { news(1) });
        // Store version 2001 also clears the news, while 101 with 2002 below keeps it.
        GameController.saveRMSData(store(101, 2001), STORE, 1);
        GameController.loadUserDataStore();
        assertNull(GameController.loadNews());

        GameController.saveNews(new NewsEntry[] { news(1) });
        GameController.saveRMSData(store(101, 2002), STORE, 1);
        GameController.loadUserDataStore();
        assertNotNull(GameController.loadNews());

        // With no store record, userId falls back to -1 and the news is cleared as well.
        GameController.deleteRMSData(STORE, 1);
        GameController.loadUserDataStore();
        assertEquals(-1, GameController.userData.userId);
        assertEquals(0, GameController.storeFlags & 1);
        assertNull(GameController.loadNews());
    }

    /** A store record in saveUserDataStore's layout with the given versions. */
    private static byte[] store(int dataVersion, int storeVersion) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Read back as userId, which is the 7 asserted above.
        out.writeInt(7);
        out.writeUTF("bo");
        out.writeUTF("");
        out.write(new byte[3]);
        // The data version is written as a short, so values such as 100 and 101 fit without
        // truncation.
        out.writeShort(dataVersion);
        out.writeInt(1);
        out.writeInt(0);
        out.writeUTF("en");
        out.writeByte(13);
        // The store version is written after the single byte 13 and before five padding bytes.
        out.writeShort(storeVersion);
        out.write(new byte[5]);
        out.writeUTF("");
        return bytes.toByteArray();
    }

    @Test
    public void rmsDataFileHoldsItsBytesUnderNameAndIndex() {
        startApp();
        GameController.saveRMSData(new byte[] { 5, 6, 7 }, "rec", 2);
        // The file is named by appending the index to the name ("rec" + 2 gives "rec2"). It is
        // seven bytes long for three data bytes, so it holds four bytes beyond the data.
        assertEquals(7, app.getFileStreamPath("rec2").length());
        assertArrayEquals(new byte[] { 5, 6, 7 }, GameController.loadRMSData("rec", 2));
        // An index that was never saved loads as null instead of throwing.
        assertNull(GameController.loadRMSData("rec", 3));
        GameController.deleteRMSData("rec", 2);
        assertNull(GameController.loadRMSData("rec", 2));
    }

    @Test
    public void clearDataFromLoginMenuDeletesStoredFiles() throws IOException {
        startApp();
        GameController.saveAccount(new AccountEntry[] { account("a", "", 0) });
        GameController.saveNews(new NewsEntry[] { news(1) });
        GameController.saveRMSData(new byte[] { 1 }, ItemCache.storeName, 1);
        GameController.saveRMSData(new byte[] { 1 }, ItemCache.storeName, 2);
        // Unnumbered files are created directly so the test can check that clearing removes them
        // too, not only the numbered records.
        app.openFileOutput(ItemCache.storeName, 0).close();
        app.openFileOutput("JSgqKiwk", 0).close();
        ContextMenu menu = new ContextMenu();
        // Menu id 2 on the login screen is the clear-data entry.
        menu.selectedId = 2;
        ((TargetMenuHandler) screen()).onContextMenuClick(menu);
        for (String file : Arrays.asList(ACCOUNTS, NEWS, "JSgqKiwk", ItemCache.storeName, ItemCache.storeName + 1, ItemCache.storeName + 2)) {
            // The file name is passed as the failure message, so a failure shows which file
            // survived.
            assertFalse(file, exists(file));
        }
        assertNotNull(GameController.rootLayer.getChildByTag(NotifyBox.TAG));
        // After clearing, a notice box shows the data-cleared message.
        assertTrue(shows(GameController.rootLayer.getChildByTag(NotifyBox.TAG), GameStrings.dataClearedMessage));
    }
}

/*
 * Exercises the account settings panel and the gift shop panel through their handlers while the
 * test server answers. Each test registers a fresh account, opens a panel from a lobby or menu
 * action, then waits until the panel sits in an attached InvitePopup before acting on it. Both
 * panels are reached through getInstance and the shop's choices are static fields on
 * GameController, so clearPanels resets them before every test; otherwise a previous test's panel,
 * rows and quantities would carry over. Effects are checked through count(code), the server's
 * account records and noticeShows.
 */
package big.game.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;

import app.ui.ContextMenu;
import app.ui.InvitePopup;
import app.ui.MenuItem;
import app.ui.OptionMenu;
import app.ui.TabButton;
import app.ui.TabPanel;
import net.TransferConstants;

import java.io.ByteArrayInputStream;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import support.GameTest;

/** The profile panel, the gift shop, their tab panels and drop-downs, as the lobby opens them. */
public class PanelsTest extends GameTest {
    /**
     * Name of the account the current test registered; login sets it, and tests use it to look
     * that account up on the server.
     */
    private String me;

    @Before
    public void clearPanels() {
        // Without this, getInstance would return the panel an earlier test built, with its rows
        // and tab state.
        AccountSettingsPanel.clearInstance();
        ShopGiftPanel.clearInstance();
        // the shop's choices live in statics: as at the program's start
        GameController.giftQuantity = 1;
        // The chained assignment sets both the denomination and the fee percent to 0.
        GameController.giftDenomination = GameController.giftFeePercent = 0;
    }

    private LobbyScreen login(String name) {
        me = name;
        startApp();
        // Every test starts from a newly registered account, whose lobby is returned.
        return register(name, "secret");
    }

    /** Lobby menu item 10: the own profile on its invite tab, once the reply to 18 is in. */
    private AccountSettingsPanel openOwnProfile(LobbyScreen lobby) {
        // The menu is never shown; it only carries the selected id 10 to the lobby's handler.
        ContextMenu menu = new ContextMenu();
        menu.selectedId = 10;
        lobby.onContextMenuClick(menu);
        AccountSettingsPanel panel = AccountSettingsPanel.getInstance();
        // The panel only counts as open once its InvitePopup is itself attached to a parent.
        assertTrue(runUntil(() -> panel.getParent() instanceof InvitePopup && panel.getParent().getParent() != null, 5000));
        return panel;
    }

    private boolean noticeShows(String text) {
        // Both helpers poll for up to 5000 ms and return false on timeout, so the surrounding
        // assertTrue fails instead of hanging.
        return runUntil(() -> notice(text), 5000);
    }

    private boolean reaches(int code, int times) {
        return runUntil(() -> count(code) >= times, 5000);
    }

    /**
     * The front panel's children are the tab cards, and the tests use the same index for a card as
     * for its tab.
     */
    private static CCNode card(TabPanel tabs, int index) {
        return tabs.getFrontPanel().getChildren().get(index);
    }

    @Test
    public void ownProfileShowsTheAccountAndKeepsItsAmounts() {
        LobbyScreen lobby = login("asp.own");
        // Gold is set on the server before the panel opens, so the data that fills it carries 7.
        server.getAccount(me).gold = 7;
        AccountSettingsPanel panel = openOwnProfile(lobby);
        // A tab's visibility is read two parents up, on the container that holds it.
        assertTrue(panel.accountTab.getParent().getParent().getVisible());
        assertFalse(panel.playerTab.getParent().getParent().getVisible());
        assertEquals(me, panel.accountNameLabel.getString());
        assertEquals(AmountFormatter.getDisplayAmount(100000, '.'), panel.accountCashLabel.getString());
        // tab 2, which the lobby asks for, is the invite card
        assertEquals(2, panel.tabView.activeTab);
        assertTrue(card(panel.tabView, 2).getVisible());
        assertFalse(card(panel.tabView, 0).getVisible());
        // the shared user data keeps cash as cash and gold as gold
        assertEquals(100000, GameController.userData.cash);
        assertEquals(7, GameController.userData.goldChips);
        // the separator sits right of the cash label
        CCNode separator = panel.accountTab.getChildren().get(panel.accountTab.getChildren().indexOf(panel.accountCoinLabel) + 1);
        // The separator is the child right after the coin label; its x must equal the cash label's
        // x plus 25 scaled by layoutScale, within 0.01.
        assertEquals(panel.accountCashLabel.getPosition().x + 25 * GameController.layoutScale, separator.getPosition().x, 0.01);
    }

    @Test
    public void anotherPlayersProfileShowsThePlayerAndTakesLikes() {
        // the own profile first, with its rank rows
        AccountSettingsPanel own = openOwnProfile(login("asp.other"));
        // The own profile gets its four rank rows first, so the player's panel can be checked for
        // not inheriting them.
        own.onBtnRankBalanceClick(null);
        assertTrue(runUntil(() -> own.listView.getListItem().size() == 4, 5000));
        ((InvitePopup) own.getParent()).onCloseBoxClicked(null);
        PlayerData dealer = new PlayerData();
        // dealer.one must already exist on the server; its id is all the player menu is given.
        dealer.id = server.getAccount("dealer.one").id;
        // the player menu's info item
        OptionMenu menu = GroupMenuController.getInstance().createPlayerOptionMenu();
        menu.setUserData(dealer);
        menu.selectedId = 3;
        GroupMenuController.getInstance().onOptionMenuPlayer(menu);
        AccountSettingsPanel panel = AccountSettingsPanel.getInstance();
        assertTrue(runUntil(() -> "dealer.one".equals(panel.playerNameLabel.getString()), 5000));
        // a new panel: none of the own profile's rows
        assertTrue(panel != own && panel.listView.getListItem().isEmpty());
        assertTrue(panel.playerTab.getParent().getParent().getVisible());
        assertFalse(panel.accountTab.getParent().getParent().getVisible());
        assertEquals(0, panel.tabView.activeTab);
        // Two likes and one dislike send 137 three times in all; afterwards the server's likes
        // count for dealer.one settles at 1.
        panel.onBtnLikeClick(null);
        panel.onBtnLikeClick(null);
        assertTrue(reaches(137, 2));
        panel.onBtnDLikeClick(null);
        assertTrue(reaches(137, 3));
        assertTrue(runUntil(() -> server.getAccount("dealer.one").likes == 1, 5000));
    }

    @Test
    public void changePasswordChecksBothFieldsThenSends157() {
        AccountSettingsPanel panel = openOwnProfile(login("asp.pass"));
        panel.newPasswordInput.setText("abc");
        // Each failing check shows its notice and sends nothing; only the matching pair
        // "abcd"/"abcd" sends 157.
        panel.onChangePassword(null);
        assertTrue(noticeShows(GameStrings.passwordTooShortMsg));
        panel.newPasswordInput.setText("abcd");
        panel.onChangePassword(null);
        assertTrue(noticeShows(GameStrings.confirmRequiredMsg));
        panel.confirmPasswordInput.setText("abce");
        panel.onChangePassword(null);
        assertTrue(noticeShows(GameStrings.passwordMismatchMsg));
        assertEquals(0, count(157));
        panel.confirmPasswordInput.setText("abcd");
        panel.onChangePassword(null);
        assertTrue(noticeShows("Password changed"));
        assertEquals("abcd", server.getAccount(me).password);
        // A successful change also empties the new-password input.
        assertEquals("", panel.newPasswordInput.getText());
    }

    @Test
    public void bindPhoneSends127AndShowsTheServersText() {
        AccountSettingsPanel panel = openOwnProfile(login("asp.bind"));
        // The notice must contain this session's user id, so its text is built from the account
        // that is logged in.
        panel.onActive(null);
        assertTrue(noticeShows("To bind a phone, text BIND " + GameController.userData.userId + " to 8100"));
    }

    @Test
    public void avatarComesFromTheCameraOrTheGalleryAndIsUploaded() {
        AccountSettingsPanel panel = openOwnProfile(login("asp.photo"));
        // The app object is the activity, so intents it starts can be read back from its shadow.
        ShadowActivity activity = shadowOf((Activity) app);
        panel.onICPhotoClicked(null);
        OptionMenu menu = find(GameController.rootLayer, OptionMenu.class);
        assertNotNull(menu);
        // Item 2 starts the camera and item 3 the gallery, as the intent actions checked below
        // show.
        menu.selectedId = 2;
        panel.onOptionMenuAccount(menu);
        ShadowActivity.IntentForResult camera = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries an 8x8 ARGB bitmap in the "data" extra.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        app.onActivityResult(camera.requestCode, Activity.RESULT_OK, photo);
        // The expected upload size is the picker's total file length minus
        // TransferConstants.HEADER_SIZE minus 5; the server's avatar value must end up equal to
        // it.
        int length = FileListPicker.getInstance().totalFileLength - TransferConstants.HEADER_SIZE - 5;
        assertTrue(length > 0);
        assertTrue(runUntil(() -> server.getAccount(me).avatar == length, 5000));

        menu.selectedId = 3;
        panel.onOptionMenuAccount(menu);
        ShadowActivity.IntentForResult gallery = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        // Backs the content URI with a 1234-byte stream, so the gallery upload is exactly 1234
        // bytes long.
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[1234]));
        app.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(runUntil(() -> server.getAccount(me).avatar == 1234, 5000));
        // The two uploads sent 59 once each.
        assertEquals(2, count(59));

        // without the photo right nothing is started
        GameController.userData.permissions = 0;
        panel.onOptionMenuAccount(menu);
        assertTrue(noticeShows(GameStrings.cameraDeniedMsg));
        assertEquals(null, activity.getNextStartedActivityForResult());
    }

    @Test
    public void ranksPerGameFillTheRankTab() {
        AccountSettingsPanel panel = openOwnProfile(login("asp.rank"));
        panel.onBtnRankBalanceClick(null);
        assertTrue(runUntil(() -> panel.listView.getListItem().size() == 4, 5000));
        // the user switches to the rank tab: it alone shows
        TabButton rankTab = (TabButton) panel.tabView.getChildren().get(1).getChildren().get(1);
        panel.tabView.tabButtonClick(rankTab);
        assertEquals(1, panel.tabView.activeTab);
        assertTrue(panel.listView.getVisible());
        assertFalse(card(panel.tabView, 2).getVisible());
        // A row's text is the game's title from BoardScreen followed by " #1".
        assertTrue(shows(panel.listView, board.BoardScreen.getGameTitle(5) + " #1"));
        // a row asks for that game's ranking
        panel.listView.selectedItem = (RankItem) panel.listView.getListItem().get(0);
        panel.onRankItemSelected(panel.listView);
        // The target is 2, so one 92 is expected before the row selection and the selection adds
        // the second.
        assertTrue(reaches(92, 2));
    }

    /**
     * Registered under the contacts authority. Each query returns one row in the first requested
     * column: "0912345678" when the path contains "phones" and args[0] is "7", otherwise "7".
     * Picking contact 7 therefore resolves in two steps: the contact query yields "7", and the
     * phones query with that id yields the number.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // The && stops before args is read on non-phone queries, so a null args array there
            // does not throw.
            cursor.addRow(new Object[] { uri.getPath().contains("phones") && "7".equals(args[0]) ? "0912345678" : "7" });
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void inviteByPhoneChecksTheNumberAndTakesOneFromContacts() {
        AccountSettingsPanel panel = openOwnProfile(login("asp.invite"));
        // Spaces alone count as an empty number and letters as an invalid one; neither attempt
        // sends 40.
        panel.phoneInput.setText("  ");
        panel.onBntInviteClick(null);
        assertTrue(noticeShows(GameStrings.emptyPhoneMsg));
        panel.phoneInput.setText("12ab");
        panel.onBntInviteClick(null);
        assertTrue(noticeShows(GameStrings.invalidPhoneMsg));
        assertEquals(0, count(40));

        panel.onBtnAddContactPhoneClick(null);
        ShadowActivity.IntentForResult pick = shadowOf((Activity) app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The provider is set up after the pick has started and before its result is delivered,
        // which is when the contact is read.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        app.onActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("0912345678", panel.phoneInput.getText());
        panel.onBntInviteClick(null);
        // the friend's number is an invitation, not the account's phone
        assertTrue(noticeShows("Invitation sent to 0912345678 (1 invited)"));
        // The account's own phone stays empty after the invitation.
        assertEquals("", server.getAccount(me).phone);
    }

    @Test
    public void facebookInviteOpensTheShareChooser() {
        AccountSettingsPanel panel = openOwnProfile(login("asp.facebook"));
        // The chooser wraps an ACTION_SEND intent in its EXTRA_INTENT extra.
        panel.onBtFacebookInviteClick(null);
        Intent started = shadowOf((Activity) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void editsAreSavedOnCloseOnlyWhenMade() {
        LobbyScreen lobby = login("asp.save");
        AccountSettingsPanel panel = openOwnProfile(lobby);
        InvitePopup popup = (InvitePopup) panel.getParent();
        popup.onCloseBoxClicked(null);
        // The close handler is called directly with the popup; with no edits, no 19 is sent within
        // 300 ms.
        panel.onPopupPanelClosed(popup);
        run(300);
        assertEquals(0, count(19));
        openOwnProfile(lobby);
        // Marking the content as modified is what makes the next close save the profile and show
        // the server's notice.
        panel.onModifyAccountContent(null);
        ((InvitePopup) panel.getParent()).onCloseBoxClicked(null);
        panel.onPopupPanelClosed(popup);
        assertTrue(noticeShows("Profile of asp.save saved"));
    }

    /** Lobby gift-code button with both shop tabs on: the shop in its popup, once the reply to 183 is in. */
    private ShopGiftPanel openShop() {
        // Set before login, so the server already has the gift level when the shop is requested.
        server.giftLevel = 1;
        LobbyScreen lobby = login("sgp.user");
        lobby.giftCodeClicked(null);
        ShopGiftPanel shop = ShopGiftPanel.getInstance();
        assertTrue(runUntil(() -> shop.getParent() instanceof InvitePopup, 5000));
        return shop;
    }

    @Test
    public void shopListsDealersAndDescribesTheCard() {
        ShopGiftPanel shop = openShop();
        // The server lists two dealers, each shown with a phone number.
        assertEquals(2, shop.itemList.getListItem().size());
        assertTrue(shows(shop.listNode, "dealer.one") && shows(shop.listNode, "0900000002"));
        assertEquals(1, shop.tabPanel.activeTab);
        assertTrue(shop.giftNode.getVisible());
        assertTrue(shows(shop.tabPanel, "Dealers") && shows(shop.tabPanel, "Gift card"));
        assertTrue(shows(shop.cardNode, "Balance 100000"));
        // the first denomination is chosen, and the total shown is its: 10000 x 1 x 120%
        assertEquals("12000", shop.totalLabel.getString());
        // a selection callback with no dealer chosen opens nothing
        GameController.chosenDealer = null;
        // chosenDealer is null before the call and must stay null after it.
        shop.onlvDaiLyItemSelected(shop.itemList);
        assertNull(GameController.chosenDealer);
    }

    @Test
    public void giftCardTypeDenominationAndQuantitySetTheTotalAndAreSent() {
        ShopGiftPanel shop = openShop();
        // Type 3 with denomination 20000 gives 20000 x 1 x 120% = 24000; quantity 2 then doubles
        // it to 48000.
        shop.typeMenu.selectedId = 3;
        shop.onContextDragTypeClick(shop.typeMenu);
        shop.denomMenu.selectedText = "20000";
        shop.onContextDragDemonClick(shop.denomMenu);
        assertEquals("24000", shop.totalLabel.getString());
        shop.quantityMenu.selectedText = "2";
        shop.onContextDragQuantityClick(shop.quantityMenu);
        assertEquals("48000", shop.totalLabel.getString());
        shop.onBntAcceptClick(null);
        assertTrue(noticeShows("Gift card bought for 48000"));
        // Server and client cash both fall from 100000 to 52000.
        assertEquals(100000 - 48000, server.getAccount(me).cash);
        assertEquals(100000 - 48000, GameController.userData.cash);
    }

    /** A touch on the row of the drop-down, as the dispatcher hands it over. */
    private static MotionEvent touchOn(ContextMenu menu, MenuItem row, int action) {
        // the menu reads a touch as uiScale times its node-space point
        float ui = GameController.uiScale;
        // x is fixed at 10 in the menu's space; y is the row's y plus 16 layout units scaled by
        // uiScale, then divided by uiScale so the menu's own multiply lands back on the row. With
        // uiScale 2, layoutScale 1 and row y 100, y is (100 + 32) / 2 = 66, which the menu reads
        // as 132.
        CGPoint target = CGPoint.ccp(10 / ui, (row.getPosition().y + 16 * GameController.layoutScale * ui) / ui);
        return touchAt(menu, target, action);
    }

    @Test
    public void dropDownOpensUnderItsButtonAndAPickedRowBecomesItsTitle() {
        ShopGiftPanel shop = openShop();
        ContextMenu menu = shop.quantityMenu;
        assertFalse(menu.getVisible());
        shop.onDrawListQuantityClicked(null);
        assertTrue(menu.getVisible());
        // The menu's top edge sits on the button's y: its own y is the button's y minus its height
        // times uiScale.
        assertEquals(shop.quantityButton.getPosition().y - menu.getContentSize().height * GameController.uiScale,
                menu.getPosition().y, 0.01);
        // a row hidden or shown while open keeps the menu's top edge under the button
        menu.setVisibled(2, false);
        assertEquals(shop.quantityButton.getPosition().y, menu.getPosition().y + menu.getContentSize().height * GameController.uiScale, 0.01);
        menu.setVisibled(2, true);
        MenuItem five = menu.getItem(2);
        // ccTouchesBegan must return true to claim the touch; the release on the same row selects
        // "5", puts it on the button and hides the menu.
        assertTrue(menu.ccTouchesBegan(touchOn(menu, five, MotionEvent.ACTION_DOWN)));
        menu.ccTouchesEnded(touchOn(menu, five, MotionEvent.ACTION_UP));
        assertEquals("5", menu.selectedText);
        assertTrue(shows(shop.quantityButton, "5"));
        assertFalse(menu.getVisible());
        // it slides off and is ready to open again
        assertTrue(runUntil(() -> menu.getPosition().x > GameController.getWidth(), 3000));
        shop.onDrawListQuantityClicked(null);
        assertTrue(menu.getVisible());
    }

    @Test
    public void historyTabFetchesThePagesOfTheHistory() {
        ShopGiftPanel shop = openShop();
        // Seven entries: the first page shows five with the newest first, so entries 7 down to 3
        // appear and entry 2 does not.
        for (int i = 1; i <= 7; i++) {
            server.getAccount(me).history.add("entry " + i);
        }
        TabButton history = (TabButton) shop.tabPanel.getChildren().get(1).getChildren().get(2);
        shop.tabPanel.tabButtonClick(history);
        assertEquals(2, shop.tabPanel.activeTab);
        assertFalse(shop.giftNode.getVisible());
        assertTrue(runUntil(() -> shop.historyList.getListItem().size() == 5, 5000));
        assertTrue(shows(shop.historyList, "entry 7") && !shows(shop.historyList, "entry 2"));
        // a click on the active tab fetches nothing
        shop.tabPanel.tabButtonClick(history);
        run(300);
        assertEquals(1, count(185));
        // the next page is added below
        GameController.giftHistoryPage = 2;
        GameController.c_request(null, 185, true, new Object[] { 2 });
        assertTrue(runUntil(() -> shop.historyList.getListItem().size() == 7, 5000));
        assertTrue(shows(shop.historyList, "entry 1"));
    }
}

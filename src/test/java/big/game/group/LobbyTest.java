/*
 * Tests the lobby and the screens reached from it against the test server: account data and
 * badges, context-menu items, icons and buttons, table lists with passwords, joining and watching,
 * player and dealer menus, event banners, ranking pages and top-up. Peer objects act as other
 * accounts on their own sockets. player registers them and closePlayers closes them after each
 * test. Most actions go through request, which waits until a new message reaches the server and
 * its reply clears the waiting box. codesAfter then compares the request codes the server
 * received, ignoring code 3. The expected balances rest on a new account holding 100000 chips.
 */
package big.game.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ui.ButtonItem;
import app.ui.EventButton;
import app.ui.HotEventButton;
import app.ui.InvitePopup;
import app.ui.ListItem;
import app.ui.OptionMenu;
import board.BoardScreen;
import feature.TopupScreen;
import table.TableScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import big.core.net.message.ServerMessage;
import support.GameTest;
import support.Peer;

public class LobbyTest extends GameTest {
    /**
     * Every Peer made through player, including ones a test already closed, kept so closePlayers
     * can close them after each test.
     */
    private final List<Peer> players = new ArrayList<>();

    @Before
    public void clearScreens() {
        // Drops the cached singletons, so a TableScreen or ShopGiftPanel built in an earlier test
        // does not carry its items into this one.
        TableScreen.clearInstance();
        ShopGiftPanel.clearInstance();
    }

    @org.junit.After
    public void closePlayers() {
        for (Peer p : players) {
            p.close();
        }
    }

    @Test
    public void lobbyShowsAccountGamesAndBadgesFromTheServer() throws Exception {
        // The account is registered and closed first, so the transfer below arrives while it is
        // offline and counts as new at the lobby login.
        Peer me = player("lobby.me");
        me.close();
        player("lobby.friend").send(58, me.id, 700);
        LobbyScreen lobby = login("lobby.me");
        assertTrue(shows(lobby, "lobby.me"));
        assertTrue(shows(lobby, AmountFormatter.getDisplayAmountOnGame(100700, '.')));
        List<Integer> games = new ArrayList<>();
        for (Object item : lobby.gameList.getListItem()) {
            games.add(((GameItem) item).getId());
        }
        // The server's game order. pickGame index 0 is game 5 and index 1 is game 19, which the
        // table tests rely on.
        assertEquals(Arrays.asList(5, 19, 20, 4), games);
        // one transfer arrived since the last login: the badge shows it
        assertEquals("1", lobby.badgeLabel.getString());
        assertTrue(lobby.badgeLabel.getParent().getVisible());
        assertTrue(lobby.draggableButton.getVisible());
        assertFalse(lobby.newKMAlert.getVisible());
    }

    @Test
    public void userFlagsComeFromTheAccountAndTheMenuItemsAnswer() throws Exception {
        player("flags.me").close();
        server.getAccount("flags.me").phone = "0912345678";
        server.getAccount("flags.me").flags = 32 | 0x80;
        server.getAccount("flags.me").wins = 3;
        LobbyScreen lobby = login("flags.me");
        // the bound phone hides "bind phone", 32 offers the server list, 0x80 adds items 10 and 20
        assertFalse(lobby.contextMenu.getItem(15).getVisible());
        assertTrue(lobby.contextMenu.getItem(17).getVisible());
        assertNotNull(lobby.contextMenu.getItem(20));
        // Setting selectedId and then calling the click handler does what a tap on that menu row
        // does.
        lobby.contextMenu.selectedId = 13;
        request(() -> lobby.onContextMenuClick(lobby.contextMenu));
        // Item 13 answers with the account summary, built from the wins value set above.
        assertTrue(shows(GameController.rootLayer, "flags.me: 100000 chips, 3 wins, 0 likes"));
        // The event is pushed to the lobby; item 9 then shows the current event's name.
        server.setEvent(1, "Cup", "");
        await(() -> shows(lobby, "Cup"));
        lobby.contextMenu.selectedId = 9;
        request(() -> lobby.onContextMenuClick(lobby.contextMenu));
        assertTrue(shows(GameController.rootLayer, "Event: Cup"));
        // item 20 asks first; its confirmation asks the server for the day's reward
        lobby.contextMenu.selectedId = 20;
        lobby.onContextMenuClick(lobby.contextMenu);
        // Filters on type 29, because other NotifyBox nodes may also be on the root layer; the one
        // opened by item 20 has that type.
        NotifyBox box = findAll(GameController.rootLayer, NotifyBox.class).stream().filter(n -> n.getType() == 29).findFirst().get();
        request(() -> box.onOkClicked(null));
        assertTrue(shows(GameController.rootLayer, "No reward today"));
    }

    @Test
    public void flag64ShowsTheIconGrid() throws Exception {
        player("grid.me").close();
        // With flag 64 the lobby lays out its icons as ButtonItems attached directly to it, each
        // carrying an Integer id.
        server.getAccount("grid.me").flags = 64;
        LobbyScreen lobby = login("grid.me");
        List<ButtonItem> icons = new ArrayList<>();
        for (ButtonItem b : findAll(lobby, ButtonItem.class)) {
            // Only direct children of the lobby with an Integer id count as grid icons; other
            // ButtonItems inside the lobby are skipped.
            if (b.getParent() == lobby && b.getUserData() instanceof Integer) {
                icons.add(b);
            }
        }
        assertEquals(7, icons.size());
        // its first icon asks for the friends list
        assertEquals(1, icons.get(0).getUserData());
        request(() -> lobby.chooseExecute(icons.get(0)));
        // The last code the server received shows which request the first icon sent.
        assertEquals(47, (int) server.received.get(server.received.size() - 1));
    }

    @Test
    public void protectedTableAsksForItsPassword() throws Exception {
        // The host takes the first table of game 5 behind the password "pw".
        int tableId = sit(player("table.host"), 5, "pw");
        LobbyScreen lobby = login("table.me");
        pickGame(lobby, 0);
        TableScreen tables = (TableScreen) screen();
        // the protected table, and an open one the server adds
        assertEquals(2, tables.items.size());
        assertTrue(((TableScreen.TableInfo) tables.items.get(0)).hasPassword);
        // The one player listed is the host seated at the protected table.
        assertEquals(1, tables.playerList.getListItem().size());
        select(tables.tableList, 0, tables::onTableSelected);
        // Selecting the protected table opens the input overlay in mode 4; the next typed text is
        // sent as the table password.
        assertTrue(GameController.chatTextEdit.getVisibility() == View.VISIBLE && tables.inputMode == 4);
        type("wrong");
        await(() -> shows(GameController.rootLayer, "Wrong table password"));
        // A wrong password leaves the user on the table list.
        assertTrue(screen() instanceof TableScreen);
        // Called again with null, the handler reopens the prompt for the table still selected in
        // the list.
        tables.onTableSelected(null);
        type("pw");
        await(() -> screen() instanceof BoardScreen && !screen().closing);
        assertEquals(tableId, GameController.currentTableId);
        // Two seats are taken: the host's and the user's.
        assertEquals(2, ((BoardScreen) screen()).players.size());
    }

    @Test
    public void playingTableIsWatched() throws Exception {
        Peer host = player("watch.host");
        // The other peer joins the host's table and sends 14. The host waits for 39, so the table
        // has changed state before the user opens the list.
        sit(host, 5, "");
        Peer other = player("watch.other");
        other.send(12, host.id, "", (byte) 5);
        other.await(12);
        other.send(14);
        host.await(39);
        LobbyScreen lobby = login("watch.me");
        pickGame(lobby, 0);
        TableScreen tables = (TableScreen) screen();
        assertEquals(2, tables.playerList.getListItem().size());
        // The test treats the table with state 1 as the one being played. It can be either row, so
        // the index is chosen from the first row's state.
        int playing = ((TableScreen.TableInfo) tables.items.get(0)).state == 1 ? 0 : 1;
        select(tables.tableList, playing, tables::onTableSelected);
        await(() -> screen() instanceof BoardScreen && !screen().closing);
        // Opening a played table sends 41 last, and the board then views the host's seat.
        assertEquals(41, (int) server.received.get(server.received.size() - 1));
        assertEquals(host.id, BoardScreen.viewingSeat);
    }

    @Test
    public void openTableIsJoinedFromTheList() throws Exception {
        LobbyScreen lobby = login("open.me");
        pickGame(lobby, 1);
        TableScreen tables = (TableScreen) screen();
        // Index 1 is game 19, so the table screen shows that game's title.
        assertTrue(shows(tables, BoardScreen.getGameTitle(19)));
        select(tables.tableList, 0, tables::onTableSelected);
        await(() -> screen() instanceof BoardScreen && !screen().closing);
        assertEquals(19, GameController.currentGameId);
        // The last table-list request 204 is followed only by the join request 12.
        assertEquals(Arrays.asList(204, 12), codesAfter(server.received.lastIndexOf(204)));
    }

    @Test
    public void menusIconsAndButtonsSendTheirRequests() throws Exception {
        LobbyScreen lobby = login("menu.me");
        int from = server.received.size();
        // Each of these sixteen actions adds one code in order, excluding code 3. Items 15, 13,
        // 22, 9 and 10 send 127, 52, 128, 754 and 18. Icons 8, 3, 1, 4 and 5 send 132, 132, 47, 18
        // and 5. The six buttons send 132, 195, 128, 132, 5 and 18.
        for (int item : new int[] { 15, 13, 22, 9, 10 }) {
            lobby.contextMenu.selectedId = item;
            request(() -> lobby.onContextMenuClick(lobby.contextMenu));
        }
        for (int icon : new int[] { 8, 3, 1, 4, 5 }) {
            // The button is never attached to a node; chooseExecute acts on its user data alone.
            ButtonItem button = new ButtonItem("icon.png", 1);
            button.setUserData(icon);
            request(() -> lobby.chooseExecute(button));
        }
        request(() -> lobby.entertainmentClicked(null));
        request(() -> lobby.miniGameClick(null));
        request(() -> lobby.newGamesClicked(null));
        request(() -> lobby.newsClicked(null));
        request(() -> lobby.plusMoneyClicked(null));
        request(() -> lobby.onICPhotoClicked(null));
        assertEquals(Arrays.asList(127, 52, 128, 754, 18, 132, 132, 47, 18, 5, 132, 195, 128, 132, 5, 18), codesAfter(from));
        // the free bonus once: the balance grows, a second ask is refused
        request(() -> lobby.freeXuClicked(null));
        // The bonus adds 5000: 100000 + 5000 shows as 105000.
        assertTrue(shows(lobby, AmountFormatter.getDisplayAmountOnGame(105000, '.')));
        request(() -> lobby.freeXuClicked(null));
        assertTrue(shows(GameController.rootLayer, "Free bonus already taken"));
        // gift shop: 183, and 185 while both gift levels are 0
        request(() -> lobby.giftCodeClicked(null));
        // The shop opens only after the replies to both requests, so the test waits for code 185
        // and for the panel to be attached.
        await(() -> server.received.contains(185) && ShopGiftPanel.getInstance().getParent() != null);
        // quit asks first
        lobby.contextMenu.selectedId = 12;
        lobby.onContextMenuClick(lobby.contextMenu);
        NotifyBox quit = null;
        // Keeps the last NotifyBox among the root's children, which is the confirmation just
        // opened.
        for (CCNode child : GameController.rootLayer.getChildren()) {
            quit = child instanceof NotifyBox ? (NotifyBox) child : quit;
        }
        // The quit confirmation is type 3; cancelling it removes the box and leaves the lobby
        // current.
        assertEquals(3, quit.getType());
        assertTrue(shows(quit, GameStrings.backConfirm));
        quit.onCancelClicked(null);
        assertTrue(screen() == lobby && quit.getParent() == null);
    }

    @Test
    public void blogAndPlayersNearbyShowTheServersReply() throws Exception {
        player("near.other");
        LobbyScreen lobby = login("near.me");
        ButtonItem blog = new ButtonItem("icon.png", 1);
        // Icon 2 asks for the blog; its reply is shown as a notice.
        blog.setUserData(2);
        request(() -> lobby.chooseExecute(blog));
        assertTrue(notice("Blog page 1: 0 friends, 0 likes"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.5);
        here.setLongitude(106.25);
        // Robolectric's shadow LocationManager. The provider must be enabled, because GpsSearcher
        // reads only enabled providers, and the location it returns is then the one set here.
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ButtonItem nearby = new ButtonItem("icon.png", 1);
        nearby.setUserData(11);
        request(() -> lobby.chooseExecute(nearby));
        // GpsSearcher sends 10.5 and 106.25 as 10500000 and 106250000 millionths of a degree. The
        // server's reply repeats the position with the one other connected player.
        assertTrue(notice("1 players near 10.5, 106.25"));
        // Icon 11 sends 150 and then 151, which is GpsSearcher.SEARCH_GPS_PLAYER.
        assertEquals(Arrays.asList(150, 151), codesAfter(server.received.size() - 2));
    }

    @Test
    public void encashPanelShowsTheChosenTabUntilClosed() throws Exception {
        LobbyScreen lobby = login("cash.me");
        request(() -> lobby.plusMoneyClicked(null));
        ActiveTabManager panel = ActiveTabManager.getInstance();
        // The encash panel sits inside a popup on the root layer, so the lobby stays the current
        // screen.
        assertTrue(panel.getParent().getParent() == GameController.rootLayer && screen() == lobby);
        assertTrue(shows(panel.getParent(), "Cash") && shows(panel, "Balance 100000"));
        ((InvitePopup) panel.getParent()).onCloseBoxClicked(null);
        // Closing the popup takes the panel off the root layer.
        assertTrue(findAll(GameController.rootLayer, ActiveTabManager.class).isEmpty());
        // the lobby's second cash icon asks for tab 2
        ButtonItem icon = new ButtonItem("icon.png", 1);
        icon.setUserData(6);
        request(() -> lobby.chooseExecute(icon));
        // The same singleton panel opens again on tab 2, showing the card top-up for this account.
        assertTrue(shows(GameController.rootLayer, "Card top-up for cash.me") && panel.isRunning());
    }

    @Test
    public void serverListReconnectsAndLogsInAgain() throws Exception {
        // a new user: the login after the registration is a password login
        startApp();
        LobbyScreen lobby = register("server.me", "secret");
        lobby.contextMenu.selectedId = 17;
        request(() -> lobby.onContextMenuClick(lobby.contextMenu));
        // Item 17 opens a list of servers that names the test server by its port.
        OptionMenu list = (OptionMenu) find(GameController.rootLayer, OptionMenu.class);
        assertTrue(shows(list, "Server " + server.getPort()));
        ServerConnection old = GameController.connection;
        Peer friend = player("server.friend");
        friend.send(58, GameController.userData.userId, 300);
        // Waiting for the peer's own 58 makes sure the server booked the transfer before the user
        // switches servers.
        friend.await(58);
        list.selectedId = 1;
        lobby.onOptionMenuServerList(list);
        // Choosing an entry closes the old connection at once. onConnectServer opens a new one and
        // logs in again, which is why the badge and the 100300 balance show up again.
        assertFalse(old.connected);
        lobby.onConnectServer();
        await(() -> GameController.connection != null && GameController.connection != old
                && "1".equals(lobby.badgeLabel.getString()));
        assertTrue(shows(lobby, AmountFormatter.getDisplayAmountOnGame(100300, '.')));
    }

    @Test
    public void eventBannerRunsEachActionType() throws Exception {
        LobbyScreen lobby = login("event.me");
        // Banner type paired with the code its touch sends: type 1 sends 5, type 2 sends 54 and
        // type 4 sends 754.
        int[][] typeToCode = { { 1, 5 }, { 2, 54 }, { 4, 754 } };
        for (int[] tc : typeToCode) {
            server.setEvent(tc[0], "Event " + tc[0], "http://127.0.0.1/e");
            await(() -> eventButton() != null && shows(lobby, "Event " + tc[0]));
            request(() -> touch(eventButton()));
            assertEquals(tc[1], (int) server.received.get(server.received.size() - 1));
            // The action may have left the lobby, so the loop returns to it before the next event
            // type is set.
            GameController.setScreen(lobby, 0);
            await(() -> screen() == lobby && !lobby.closing);
        }
        // Types 3, 5 and 6 send nothing. Type 3 opens ActiveAccountPanel, type 5 starts an
        // activity for its link, and type 6 loads its page in AppDelegate.webView.
        server.setEvent(3, "Activate", "");
        await(() -> shows(lobby, "Activate"));
        touch(eventButton());
        assertNotNull(find(GameController.rootLayer, ActiveAccountPanel.class));
        server.setEvent(5, "Link", "http://127.0.0.1/link");
        await(() -> shows(lobby, "Link"));
        touch(eventButton());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1/link", view.getDataString());
        server.setEvent(6, "Page", "http://127.0.0.1/page");
        await(() -> shows(lobby, "Page"));
        touch(eventButton());
        await(() -> AppDelegate.webView != null && AppDelegate.webView.getVisibility() == View.VISIBLE);
        assertEquals("http://127.0.0.1/page", shadowOf(AppDelegate.webView).getLastLoadedUrl());
    }

    @Test
    public void hotEventRunsEachActionType() throws Exception {
        LobbyScreen lobby = login("hot.me");
        // Hot-event type paired with the code its touch sends: type 1 sends 5, type 5 sends 54 and
        // type 3 sends 181. The node under that tag in the lobby is the hot-event button.
        int[][] typeToCode = { { 1, 5 }, { 5, 54 }, { 3, 181 } };
        for (int[] tc : typeToCode) {
            server.setHotEvent(tc[0], "Hot " + tc[0], "text", "http://127.0.0.1/h");
            await(() -> shows(lobby, "Hot " + tc[0]));
            request(() -> touch(lobby.getChildByTag(3189795)));
            assertEquals(tc[1], (int) server.received.get(server.received.size() - 1));
            if (tc[0] == 1) {
                // the encash panel blocks the hot event until it is closed
                ((InvitePopup) ActiveTabManager.getInstance().getParent()).onCloseBoxClicked(null);
            }
            GameController.setScreen(lobby, 0);
            await(() -> screen() == lobby && !lobby.closing);
        }
        // After these three actions the balance reads 105000.
        assertTrue(shows(lobby, AmountFormatter.getDisplayAmountOnGame(105000, '.')));
        server.setHotEvent(2, "Hot link", "text", "http://127.0.0.1/hot");
        await(() -> shows(lobby, "Hot link"));
        touch(lobby.getChildByTag(3189795));
        // Type 2 starts an activity whose data is the event's link.
        assertEquals("http://127.0.0.1/hot", shadowOf(app).getNextStartedActivity().getDataString());
        server.setHotEvent(6, "Hot shop", "text", "");
        await(() -> shows(lobby, "Hot shop"));
        touch(lobby.getChildByTag(3189795));
        // Type 6 opens the gift shop, which asks the server for 183 and 185.
        await(() -> server.received.contains(183) && server.received.contains(185));
        // the open gift shop blocks the hot event
        await(() -> ShopGiftPanel.getInstance().isRunning());
        server.setHotEvent(4, "Hot page", "text", "http://127.0.0.1/p");
        await(() -> shows(lobby, "Hot page"));
        touch(lobby.getChildByTag(3189795));
        // Gives a web view time to appear. None must, because the open shop keeps the type 4 page
        // from loading.
        run(200);
        assertTrue(AppDelegate.webView == null || AppDelegate.webView.getVisibility() != View.VISIBLE);
    }

    @Test
    public void typedPhoneInviteIsChecked() throws Exception {
        LobbyScreen lobby = login("typed.me");
        int from = server.received.size();
        // Mode 2 is the phone-invite prompt. Blank and non-numeric entries are rejected locally,
        // so the server count stays at from.
        lobby.showMessageInput(2, "Phone", 2);
        type("   ");
        assertTrue(shows(GameController.rootLayer, GameStrings.phoneRequired));
        lobby.showMessageInput(2, "Phone", 2);
        type("12ab");
        assertTrue(shows(GameController.rootLayer, GameStrings.invalidPhone));
        assertEquals(from, server.received.size());
        lobby.showMessageInput(2, "Phone", 2);
        // Spaces around a valid number do not stop it: code 40 goes to the server.
        request(() -> type(" 0912345678 "));
        assertEquals(40, (int) server.received.get(server.received.size() - 1));
    }

    @Test
    public void playerMenuActsOnTheTablesPlayer() throws Exception {
        Peer host = player("menu.host");
        sit(host, 5, "");
        LobbyScreen lobby = login("menu.guest");
        pickGame(lobby, 0);
        TableScreen tables = (TableScreen) screen();
        // The player row's menu carries the host's PlayerData as user data, with state 2.
        select(tables.playerList, 0, tables::onPlayerSelected);
        OptionMenu menu = (OptionMenu) find(GameController.rootLayer, OptionMenu.class);
        PlayerData pd = (PlayerData) menu.getUserData();
        assertEquals(host.id, pd.id);
        assertEquals(2, pd.state);
        GroupMenuController gmc = GroupMenuController.getInstance();
        int from = server.received.size();
        // each item's answer names the player and what the server keeps of it
        String[] answers = { "menu.host: 0 friends", "menu.host has no photo", "You like menu.host (1 likes)",
                "menu.host reported (1 reports)", "menu.host blocked (1 blocked)" };
        // Items 4, 5, 7, 12, 6 and 3 send 117, 61, 72, 147, 31 and 18. Only the first five have an
        // answer to check, so i == answers.length passes the sixth.
        int[] items = { 4, 5, 7, 12, 6, 3 };
        for (int i = 0; i < items.length; i++) {
            menu.selectedId = items[i];
            request(() -> gmc.onOptionMenuPlayer(menu));
            assertTrue(i == answers.length || shows(GameController.rootLayer, answers[i]));
        }
        // Running action 6 directly adds code 30 after the menu's codes, and the host ends up in
        // this account's blocked list.
        request(() -> gmc.c_playerMenuExecute(tables, 6, pd));
        assertEquals(Arrays.asList(117, 61, 72, 147, 31, 18, 30), codesAfter(from));
        assertTrue(server.getAccount("menu.guest").blocked.contains(host.id));
        await(() -> !findAll(GameController.rootLayer, AccountSettingsPanel.class).isEmpty());
        // chat: sent to the player as the lobby's chat, and the player's answer shows
        menu.selectedId = 2;
        gmc.onOptionMenuPlayer(menu);
        request(() -> type("hello host"));
        // The host receives code 25 with the sender's name before the text, and the overlay is
        // cleared once the message is sent.
        assertEquals("menu.guest: hello host", host.await(25).readString());
        assertEquals("", GameController.chatTextEdit.getText());
        host.send(25, GameController.userData.userId, "hi guest");
        await(() -> notice("menu.host: hi guest"));
        // report and transfer, with the transfer's checks
        request(() -> GroupMenuController.c_badAccountInform(tables, pd, "cheats"));
        // The report goes to the server and its reply is shown.
        assertTrue(shows(GameController.rootLayer, "Report on menu.host received"));
        // Permissions 0 stop the transfer locally; 2 lets the next transfers through.
        GameController.userData.permissions = 0;
        GroupMenuController.c_transferMoney(tables, pd, "500");
        assertTrue(shows(GameController.rootLayer, GameStrings.transferNotAllowed));
        GameController.userData.permissions = 2;
        // item 9 asks for the amount; the table list sends it to the player
        menu.selectedId = 9;
        gmc.onOptionMenuPlayer(menu);
        // Item 9 puts the table screen in input mode 5. "abc" is rejected there, and
        // showMessageInput reopens the same mode for the valid amount.
        assertEquals(5, tables.inputMode);
        type("abc");
        assertTrue(shows(GameController.rootLayer, GameStrings.invalidAmount));
        tables.showMessageInput(2, "", 5);
        request(() -> type("1500"));
        assertTrue(shows(GameController.rootLayer, "Sent 1500 to menu.host"));
        // join through the menu, then invite another player to this table
        menu.selectedId = 1;
        gmc.onOptionMenuPlayer(menu);
        // Item 1 seats the user at the host's table; from there c_invitePlayer2 opens TableInvite
        // for the friend.
        await(() -> screen() instanceof BoardScreen && !screen().closing);
        Peer friend = player("menu.friend");
        GroupMenuController.c_invitePlayer2(screen(), friend.id);
        TableInvite.getInstance().onInviteClicked(null);
        ServerMessage invite = friend.await(28);
        // The invitation's first int is the inviter's user id.
        assertEquals(GameController.userData.userId, invite.readInt());
    }

    @Test
    public void acceptedInvitationSeatsThePlayer() throws Exception {
        Peer host = player("invite.host");
        int tableId = sit(host, 20, "");
        login("invite.me");
        // Message 28 carries the invited user's id, then 100, 20 and -1; 20 matches the host's
        // game id, which is current after the join.
        host.send(28, GameController.userData.userId, 100, 20, -1);
        await(() -> GameController.rootLayer.getChildByTag(NotifyBox.TAG) != null);
        NotifyBox box = (NotifyBox) GameController.rootLayer.getChildByTag(NotifyBox.TAG);
        assertEquals(4, box.getType());
        // The invitation box is type 4, and its OK seats the user at the host's table.
        box.onOkClicked(null);
        await(() -> screen() instanceof BoardScreen && !screen().closing);
        assertEquals(tableId, GameController.currentTableId);
        assertEquals(20, GameController.currentGameId);
    }

    @Test
    public void dealerMenuAndTransferFromTheGiftShop() throws Exception {
        LobbyScreen lobby = login("dealer.me");
        request(() -> lobby.giftCodeClicked(null));
        ShopGiftPanel shop = ShopGiftPanel.getInstance();
        await(() -> shop.getParent() != null && !shop.itemList.getListItem().isEmpty());
        // The shop's first dealer row opens an OptionMenu that carries the dealer's DealerData.
        select(shop.itemList, 0, shop::onlvDaiLyItemSelected);
        OptionMenu menu = (OptionMenu) find(GameController.rootLayer, OptionMenu.class);
        DealerData dealer = (DealerData) menu.getUserData();
        GroupInvites gi = GroupInvites.getInstance();
        int from = server.received.size();
        for (int item : new int[] { 4, 5, 7, 12, 3 }) {
            menu.selectedId = item;
            request(() -> gi.onOptionMenuPlayer(menu));
        }
        // The dealer menu's items 4, 5, 7, 12 and 3 send the same codes as the player menu's
        // items.
        assertEquals(Arrays.asList(117, 61, 72, 147, 18), codesAfter(from));
        menu.selectedId = 6;
        gi.onOptionMenuPlayer(menu);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Item 6 sends nothing and dials the dealer's phone through ACTION_DIAL instead.
        assertTrue(dial.getDataString().endsWith(dealer.phone));
        // item 9 asks for the amount; the lobby sends it to the dealer
        menu.selectedId = 9;
        gi.onOptionMenuPlayer(menu);
        assertEquals(5, lobby.inputMode);
        type("abc");
        assertTrue(shows(GameController.rootLayer, GameStrings.invalidAmountText));
        lobby.showMessageInput(2, "", 5);
        request(() -> type("2500"));
        // The 2500 sent to the dealer leaves 100000 - 2500 = 97500.
        assertTrue(shows(lobby, AmountFormatter.getDisplayAmountOnGame(97500, '.')));
        GameController.userData.permissions = 0;
        lobby.showMessageInput(2, "", 5);
        type("100");
        // Without permissions the lobby refuses the transfer before any request is sent.
        assertTrue(shows(GameController.rootLayer, GameStrings.noPermissionText));
    }

    @Test
    public void rankingPagesThroughDailyAndWeeklyLists() throws Exception {
        Peer first = player("rank.p0");
        for (int i = 1; i < 5; i++) {
            player("rank.p" + i).close();
        }
        Peer winner = player("rank.winner");
        // p0 receives 40000 from the winner and holds 140000, so it ranks first. The winner keeps
        // 60000 and ranks last.
        winner.send(58, first.id, 40000);
        winner.await(58);
        LobbyScreen lobby = login("rank.me");
        request(() -> lobby.onRankButtonClicked(null));
        RankScreen rank = (RankScreen) screen();
        await(() -> !rank.closing);
        // Seven accounts in all: p0 to p4, the winner and rank.me. Pages of five give 5 rows on
        // page 1 and 2 rows on page 2.
        assertEquals(7, rank.total);
        assertEquals(5, rank.rankList.getListItem().size());
        assertTrue(shows(rank, "#1") && shows(rank, "rank.p0") && shows(rank, "Daily 1/2"));
        assertFalse(shows(rank, "rank.winner"));
        // The previous button is hidden on the first page, and the next button on the last.
        assertFalse(rank.prevButton.getVisible());
        request(() -> rank.onNextPageClicked(null));
        assertEquals(2, rank.rankList.getListItem().size());
        assertTrue(shows(rank, "#7") && shows(rank, "rank.winner") && shows(rank, "Daily 2/2"));
        assertTrue(rank.prevButton.getVisible() && !rank.nextButton.getVisible());
        // The weekly tab starts again at page 1 of the same seven accounts.
        request(() -> GameController.getInstance().onClickRanking(GameController.rankTabWeekly));
        assertTrue(RankScreen.weekly && shows(rank, "Weekly 1/2"));
        assertEquals(5, rank.rankList.getListItem().size());
    }

    @Test
    public void topupListsOptionsAsksHelpAndPurchaseEndsUnpaid() throws Exception {
        LobbyScreen lobby = login("topup.me");
        lobby.contextMenu.selectedId = 21;
        request(() -> lobby.onContextMenuClick(lobby.contextMenu));
        // Item 21 opens TopupScreen with the lobby as its parent screen: a card option first, a
        // store PriceTile third.
        TopupScreen topup = (TopupScreen) screen();
        assertEquals(lobby, topup.parentScreen);
        assertEquals(3, topup.items.size());
        assertTrue(topup.items.get(0) instanceof TopupItem && topup.items.get(2) instanceof PriceTile);
        assertTrue(shows(topup, "10000") && shows(topup, "1.99$") && shows(topup, "+50000"));
        // tap goes through the touch dispatcher. Row 1 is the card option, which sends 106 and
        // prompts for the card's code and serial.
        request(() -> tap(topup.topupList, 1));
        assertEquals(106, (int) server.received.get(server.received.size() - 1));
        assertTrue(shows(GameController.rootLayer, "Card 20 - 22000 chips: enter the card code and serial for topup.me"));
        ((PriceTile) topup.items.get(2)).onBtnTopHelpClick(null);
        assertTrue(shows(GameController.rootLayer, "Store 1.99 - 50000 chips"));
        // picking the store option takes the selection frame off the card option
        tap(topup.topupList, 2);
        // Tapping the store row clears the card row's selection frame. The purchase then fails,
        // shows billingFailed, and the app records a retry.
        assertFalse(((TopupItem) topup.items.get(1)).selectFrame.getVisible());
        await(() -> shows(GameController.rootLayer, GameStrings.billingFailed));
        assertTrue(app.purchaseRetried);
        topup.backToPreviousScreen();
        await(() -> screen() == lobby && !lobby.closing);
    }

    // ---- helpers

    /** Registers an account with its own socket; the player stays connected until closed. */
    private Peer player(String name) throws IOException {
        // Every account in these tests uses the password "secret", which login relies on.
        Peer p = new Peer(server.getPort(), name, "secret");
        players.add(p);
        return p;
    }

    /** Logs in through the login screen's handler and waits for the lobby. */
    private LobbyScreen login(String name) throws IOException {
        // The account is created only when missing, so a test can register it and adjust it before
        // logging in.
        if (server.getAccount(name) == null) {
            player(name).close();
        }
        // app stays null until startApp; later calls in the same test reuse the running app.
        if (app == null) {
            startApp();
        }
        await(() -> screen() instanceof TargetMenuHandler && !screen().closing);
        return logIn(name, "secret");
    }

    /** The host sits down at the first table of the game's list, with the password; returns the table. */
    private static int sit(Peer host, int gameId, String password) throws IOException {
        // Asks for game gameId's table list and reads the first table id after an int and a byte.
        // It then sits with code 12, passing the password and the game id as a byte.
        host.send(204, gameId, 1);
        ServerMessage list = host.await(204);
        list.readInt();
        list.readByte();
        int tableId = list.readInt();
        host.send(12, tableId, password, (byte) gameId);
        host.await(12);
        return tableId;
    }

    private void pickGame(LobbyScreen lobby, int index) {
        // The lobby's selection handler opens the table list for the chosen game; the test waits
        // until it is current and no longer closing.
        select(lobby.gameList, index, lobby::onGVGameItemSelected);
        await(() -> screen() instanceof TableScreen && !screen().closing);
    }

    /** Selects a row as a touch would, then runs the list's handler (its selector may be encoded). */
    private static void select(app.ui.ListView list, int index, java.util.function.Consumer<Object> handler) {
        ListItem item = (ListItem) list.getListItem().get(index);
        // Sets the chosen row and ends its selection as a touch would; the handler then receives
        // the list itself as the sender.
        list.selectedItem = item;
        item.onEndSelect();
        handler.accept(list);
    }

    /** A finger put down and lifted on the row of the list, through the touch dispatcher. */
    private static void tap(app.ui.ListView list, int index) {
        CGRect box = ((ListItem) list.getListItem().get(index)).getBoundingBox();
        // The middle of the row's bounding box. A down event and an up event are queued there, as
        // a finger tap would produce.
        CGPoint middle = CGPoint.ccp(box.origin.x + box.size.width / 2, box.origin.y + box.size.height / 2);
        CCTouchDispatcher.sharedDispatcher().queueMotionEvent(touchAt(list, middle, MotionEvent.ACTION_DOWN));
        CCTouchDispatcher.sharedDispatcher().queueMotionEvent(touchAt(list, middle, MotionEvent.ACTION_UP));
    }

        /** Types into the input overlay and confirms. */
    private static void type(String text) {
        // Sets the shared overlay's text and fires onDone; the screen in the current input mode
        // reads it.
        GameController.chatTextEdit.setText(text);
        GameController.chatTextEdit.onDone();
    }

    /** Runs a request and waits until it reached the server and the reply was handled. */
    private void request(Runnable action) {
        // Waits for a new code at the server, then for the waiting box to close and the screen to
        // settle; the final 60 ms lets the reply's effects run. An action that sends nothing fails
        // the first await after 6000 ms.
        int from = server.received.size();
        action.run();
        await(() -> server.received.size() > from);
        await(() -> WaitingBox.getInstance().getParent() == null && !screen().closing);
        run(60);
    }

    private List<Integer> codesAfter(int from) {
        // Copies the list before slicing, so codes that arrive later do not change the result.
        List<Integer> all = new ArrayList<>(server.received);
        List<Integer> codes = new ArrayList<>(all.subList(from, all.size()));
        // Every code 3 is dropped, so those messages do not shift the compared sequences whenever
        // they arrive.
        codes.removeIf(c -> c == 3);
        return codes;
    }

    private static EventButton eventButton() {
        // The event banner is the root layer's child at that tag, or null before any event is set.
        return (EventButton) GameController.rootLayer.getChildByTag(3189792);
    }

    /** A touch-down in the middle of the node, handed to it as the touch dispatcher would. */
    private static void touch(CCNode node) {
        CGRect box = node.getBoundingBox();
        // Reverses CoordUtil.convertToRealCoor: scales the design point by uiScale and flips y
        // against the window height. For example, with uiScale 2, a centre of (100, 50) and a
        // height of 640, the touch lands at (200, 540).
        float x = (box.origin.x + box.size.width / 2) * GameController.uiScale;
        float y = CCDirector.sharedDirector().winSize().height - (box.origin.y + box.size.height / 2) * GameController.uiScale;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The touch goes straight to the node's ccTouchesBegan; any node that is not an
        // EventButton is cast to HotEventButton.
        if (node instanceof EventButton) {
            ((EventButton) node).ccTouchesBegan(down);
        } else {
            ((HotEventButton) node).ccTouchesBegan(down);
        }
    }

    private static void await(BooleanSupplier done) {
        // Steps the game loop until the condition holds, for at most 6000 ms.
        assertTrue(runUntil(done, 6000));
    }
}

package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;

import app.ui.ContextMenu;
import app.ui.OptionMenu;
import big.core.net.message.ServerMessage;
import big.game.group.GameController;
import big.game.group.GameStrings;
import big.game.group.InfoPlayerPopup;
import big.game.group.InviteTargetHandler;
import big.game.group.LobbyScreen;

/** The table jobs of BoardScreen: entering, seats, players coming and going, the extras, leaving. */
public class TableTest extends TableBase {

    @Test
    public void enterTableSeatsPlayersJoinAndLeave() throws Exception {
        // table(5) gives bob, who is already seated and is host, as the assertions below show.
        Peer bob = table(5);
        BoardScreen b = board();
        assertEquals("cardgame.CardGameBoard", b.getClass().getName());
        int me = GameController.userData.userId;
        // seated: I am players[0] at the first place, bob across from the seat order of the table
        assertEquals(-1, BoardScreen.viewingSeat);
        assertEquals(me, b.getMyseft().playerId);
        assertEquals(1, b.getMyseft().seatPosition);
        assertEquals(4, seat(bob.id).seatPosition);
        assertTrue(seat(bob.id).isHost);
        assertFalse(b.getMyseft().getAvatarPos().equals(seat(bob.id).getAvatarPos()));
        assertTrue(shows(b, "bob"));
        assertTrue(shows(b, GameStrings.betLabel + " " + big.game.group.AmountFormatter.convertMoney(GameController.tableBet)));
        // an empty-seat placeholder with an invite button for every place of the board
        assertEquals(4, byTag(b, 12715817, new ArrayList<>()).size());
        // a third player comes and the host leaves: the seat goes and the host passes on
        Peer carl = new Peer(server.getPort(), "carl");
        carl.join(bob.id);
        assertTrue(runUntil(() -> b.players.size() == 3, 3000));
        assertTrue(shows(b, "carl"));
        // The first argument of 205 is the board's game id, as otherBoardsRunOnBoardScreen sends
        // it.
        bob.send(205, 5, 1, 0);
        assertTrue(runUntil(() -> b.players.size() == 2, 3000));
        assertEquals(null, seat(bob.id));
        // The host passes to me, not to carl, who came later.
        assertTrue(b.getMyseft().isHost);
        assertFalse(seat(carl.id).isHost);
        // leaving the table (205) returns to the lobby
        b.backToPreviousScreen();
        assertTrue(runUntil(() -> screen() instanceof LobbyScreen, 3000));
        assertTrue(server.received.contains(205));
    }

    @Test
    public void keepAlivePingsOncePerCountdownAndReconnectsWhileInfoIsPending() throws Exception {
        Peer bob = table(5);
        int pings = count(3);
        // 14 s of looper time must give exactly one more ping. A countdown of 7 s or less would
        // give two.
        run(14000);
        assertEquals(pings + 1, count(3));
        // bob's info (88) gets no reply while the server is held: 20 s on, the reconnect (34) goes out
        synchronized (server) {
            seat(bob.id).onClickViewInfo();
            run(21000);
        }
        assertTrue(runUntil(() -> server.received.contains(34), 3000));
        // Both the unanswered 88 and the 34 must leave the pending list once the server answers
        // again.
        assertTrue(runUntil(() -> GameController.pendingMessages.stream()
                .noneMatch(m -> ((ServerMessage) m).code == 88 || ((ServerMessage) m).code == 34), 3000));
    }

    @Test
    public void createATableFromTheTableList() throws Exception {
        login("ann");
        pickTable(20, 0);
        BoardScreen b = board();
        // a table of my own: I am its host, alone, in a new round
        assertEquals("game.xam.XamBoard", b.getClass().getName());
        assertEquals(1, b.players.size());
        assertTrue(b.getMyseft().isHost);
        // A new table starts at round 1, not 0.
        assertEquals(1, b.roundCounter);
        assertEquals(0, b.boardState);
        // bob sits down: his seat appears and, being host, I start when he is ready
        Peer bob = new Peer(server.getPort(), "bob");
        bob.join(GameController.userData.userId);
        assertTrue(runUntil(() -> b.players.size() == 2, 3000));
        bob.send(14);
        assertTrue(runUntil(() -> b.boardState == 1 && seat(bob.id).seatIndex == 2, 3000));
    }

    @Test
    public void watchATableSitDownWithItsPasswordAndLeaveATournament() throws Exception {
        // Games listed here are treated as tournaments by the server.
        server.tournamentGames.add(19);
        login("ann");
        Peer bob = new Peer(server.getPort(), "bob");
        bob.password = "pw1";
        bob.open(19);
        Peer carl = new Peer(server.getPort(), "carl");
        carl.password = "pw1";
        carl.join(bob.id);
        // a full or playing table in the table list is watched (41)
        carl.send(14);
        // carl waits for 39 before ann picks the table, so she finds it playing and watches
        // instead of sitting.
        carl.await(39);
        pickTable(19, 0);
        BoardScreen b = board();
        assertEquals(bob.id, BoardScreen.viewingSeat);
        assertEquals(2, b.players.size());
        assertEquals(null, b.getPlayerById(GameController.userData.userId));
        assertTrue(b.activeMenu == b.menuWaiting);
        // A watcher gets no ready button.
        assertFalse(((CCNode) field(b, "readyLeftMenu")).getVisible());
        // the round is on: every hand is face down
        assertEquals(1, b.boardState);
        // Gives the dealt cards time to reach the watcher's seats.
        run(500);
        for (Object p : b.players) {
            Card card = (Card) ((PlayerSeatView) p).getCardList().get(0);
            assertEquals(Card.HIDDEN_VALUE, card.getValue());
        }
        // the round over, sitting down (waiting-menu item 11) asks for the table's password
        carl.send(21);
        assertTrue(runUntil(() -> b.boardState != 1, 3000));
        ContextMenu menu = new ContextMenu();
        menu.selectedId = 11;
        b.onContextMenuClick(menu);
        // Mode 4 is the password entry that messageBoxInputExecute answers next.
        assertEquals(4, field(b, "inputMode"));
        b.messageBoxInputExecute("pw1");
        assertTrue(runUntil(() -> b.getPlayerById(GameController.userData.userId) != null, 3000));
        // a tournament table: its menu, and it is left with 56
        assertTrue(BoardScreen.isTournament && b.activeMenu == b.menuTournament);
        b.exitBoard();
        assertTrue(runUntil(() -> screen() instanceof LobbyScreen, 3000));
        assertTrue(server.received.contains(56));
    }

    @Test
    public void chatInviteKickFriendAndBet() throws Exception {
        Peer bob = table(5);
        BoardScreen b = board();
        // chat both ways
        b.showMessageInput(0, "", 1);
        b.messageBoxInputExecute("hello bob");
        // await has already read the status byte. The sender's id comes next, then the text.
        ServerMessage chat = bob.await(20);
        assertEquals(GameController.userData.userId, chat.readInt());
        assertEquals("hello bob", chat.readString());
        assertTrue(shows(b.getMyseft().messageBox, "hello bob"));
        bob.send(20, "hi ann");
        assertTrue(runUntil(() -> shows(seat(bob.id).messageBox, "hi ann"), 3000));
        // a tap on bob's avatar shows his info and opens his menu: contact, friend, chat off, no kick (bob is host)
        PlayerMenu bobMenu = seat(bob.id).playerMenu;
        tapAvatar(bob.id);
        // Items in order: contact, friend, chat off, kick.
        assertEquals("[true, true, true, false]", shown(bobMenu));
        tap(bobMenu.items[1]);
        // Tapping friend closes the menu, so every item hides.
        assertEquals("[false, false, false, false]", shown(bobMenu));
        // from here the user has the chat switch (flag 0x10) and host powers (flag 8)
        GameController.userData.flags |= 0x18;
        // invite carl from the lobby through an empty seat: the free players (194), then the pick
        Peer carl = new Peer(server.getPort(), "carl");
        // The second placeholder; its child 1 is the invite button.
        CCNode placeholder = byTag(b, 12715817, new ArrayList<>()).get(1);
        b.onInviteButton(placeholder.getChildren().get(1));
        assertTrue(runUntil(() -> findOptionMenu() != null, 3000));
        OptionMenu menu = findOptionMenu();
        assertTrue(shows(menu, "carl (" + big.game.group.AmountFormatter.getDisplayAmount(100000, '.') + "$)"));
        // the pick: a tap on carl's row closes the list; its handler is reached directly
        tap((menu.getPosition().x + 100) / GameController.uiScale, (menu.getPosition().y + 16) / GameController.uiScale);
        assertEquals(carl.id, menu.selectedId);
        InviteTargetHandler.getInstance().onOptionMenuInvite(menu);
        // The invite carries the inviter's id, which carl joins.
        ServerMessage invite = carl.await(28);
        int inviter = invite.readInt();
        carl.join(inviter);
        assertTrue(runUntil(() -> b.players.size() == 3, 3000));
        // the host cannot be kicked; add contact, chat off
        tapAvatar(bob.id);
        tap(bobMenu.items[3]);
        assertTrue(notice(GameStrings.cannotKickHostMessage));
        tapAvatar(bob.id);
        tap(bobMenu.items[0]);
        tapAvatar(bob.id);
        tap(bobMenu.items[2]);
        // Contact, chat off and the kick attempt reach the server as 33, 32 and 35. No kick (29)
        // is ever sent for the host.
        assertTrue(runUntil(() -> server.received.containsAll(java.util.Arrays.asList(33, 32, 35)), 3000));
        assertFalse(server.received.contains(29));
        // without host powers only the host kicks: bob leaves, I become host and kick carl
        GameController.userData.flags = 0;
        bob.send(205, 5, 1, 0);
        assertTrue(runUntil(() -> b.getMyseft().isHost, 3000));
        tapAvatar(carl.id);
        assertEquals("[true, true, true, true]", shown(seat(carl.id).playerMenu));
        tap(seat(carl.id).playerMenu.items[3]);
        carl.await(29);
        assertTrue(runUntil(() -> b.players.size() == 1, 3000));
        // the host changes the bet through the option menu: out of range is refused, 500 is set
        OptionMenu options = new OptionMenu("");
        // Option 1 asks for a new bet.
        options.selectedId = 1;
        b.onOptionMenuFunction(options);
        // A bet of 5 is below the range and is refused without sending 24.
        b.messageBoxInputExecute("5");
        assertFalse(server.received.contains(24));
        b.messageBoxInputExecute("500");
        assertTrue(runUntil(() -> GameController.tableBet == 500, 3000));
        assertTrue(shows(b, GameStrings.betLabel + " " + big.game.group.AmountFormatter.convertMoney(500)));
    }

    /**
     * A tap is a down and an up at the same point.
     */
    static void tap(float x, float y) {
        CardBoardsTest.touch(android.view.MotionEvent.ACTION_DOWN, x, y);
        CardBoardsTest.touch(android.view.MotionEvent.ACTION_UP, x, y);
    }

    static void tap(CCNode item) {
        // Node positions are scaled by uiScale, and the touch expects them unscaled.
        tap(item.getPosition().x / GameController.uiScale, item.getPosition().y / GameController.uiScale);
    }

    /** Taps the avatar: the player's info (88), with where the server has them, shows in the info popup, closed again. */
    void tapAvatar(int playerId) {
        // The baseline makes each tap send a fresh 88 instead of passing on an earlier one.
        int asked = count(88);
        tap(seat(playerId).getAvatarPos().x, seat(playerId).getAvatarPos().y);
        assertTrue(runUntil(() -> count(88) == asked + 1 && find(GameController.rootLayer, InfoPlayerPopup.class) != null, 5000));
        InfoPlayerPopup popup = find(GameController.rootLayer, InfoPlayerPopup.class);
        assertTrue(findAll(popup, org.cocos2d.nodes.CCLabel.class).get(0).getString().startsWith(seat(playerId).nickname
                + "\nAt table " + GameController.currentTableId + " of game " + GameController.currentGameId + "\n"));
        popup.onOkClicked(null);
    }

    /** Which of the menu's items show: contact, friend, chat off, kick. */
    static String shown(PlayerMenu menu) {
        List<Boolean> shown = new ArrayList<>();
        for (CCNode item : menu.items) {
            shown.add(item.getVisible());
        }
        return shown.toString();
    }

    static OptionMenu findOptionMenu() {
        // Only direct children of the root layer are searched, on a copy of their list.
        List<CCNode> all = new ArrayList<>(GameController.rootLayer.getChildren());
        for (CCNode n : all) {
            if (n instanceof OptionMenu) {
                return (OptionMenu) n;
            }
        }
        return null;
    }

    @Test
    public void timeTreasureMiniGameAndShare() throws Exception {
        table(5);
        BoardScreen b = board();
        long cash = GameController.userData.cash;
        // not yet earned: a tap shows the info; earned (server push): a tap claims the bonus (37)
        b.onTimeTreasureButton(null);
        assertTrue(b.timeTreasureSprite.getVisible());
        // Marks the treasure earned, as the server's push would.
        b.onFinishTimeTreasure(0, 0);
        b.onTimeTreasureButton(null);
        assertTrue(runUntil(() -> GameController.userData.cash > cash, 3000));
        assertEquals(cash + GameController.tableBet, GameController.userData.cash);
        // the mini game panel opens its game (195); the server's phases fill and show the result
        assertNotNull(b.getChildByTag(3189810));
        b.touchingBoard = true;
        b.miniGameClick(null);
        assertTrue(runUntil(() -> server.received.contains(195), 3000));
        // The dice 1, 2 and 3 must show their total, 6.
        BoardScreen.setInfoTxMiniIngame((byte) 5, 10, (byte) 1, new int[] { 1, 2, 3 });
        assertTrue(shows(b, "6"));
        // share: the marker sprite, then the share request (128), whose reply names the image
        b.onShareButton(null);
        assertTrue(runUntil(() -> GameController.rootLayer.getChildByTag(3189788) != null, 3000));
        // Cleared so the wait below sees only the name from the reply.
        GameController.shareImagePath = "";
        b.sendShare(null);
        String image = "share_2000322_" + GameController.userData.userId + ".png";
        assertTrue(runUntil(() -> image.equals(GameController.shareImagePath), 3000));
        // the popup opens (its selector is encoded); its close clears the busy flag that stops a next share
        GameController.getInstance().onShowShare(null);
        big.game.group.SharePopup popup = find(GameController.rootLayer, big.game.group.SharePopup.class);
        popup.onCancelClicked(null);
        assertFalse(GameController.shareBusy);
    }

    @Test
    public void otherBoardsRunOnBoardScreen() throws Exception {
        login("ann");
        Peer bob = new Peer(server.getPort(), "bob");
        // boards 2, 11 and 21 set up no mini-game panel: entered first, there is none
        BoardScreen.minigamePanel = null;
        int[] games = { 2, 11, 21, 6, 7, 9, 10, 12, 17, 22 };
        for (int game : games) {
            bob.open(game);
            enter(bob);
            BoardScreen b = board();
            assertEquals(game, b.getBoardGameId());
            assertEquals(2, b.players.size());
            assertTrue(shows(b, "bob"));
            b.onClickReady(null);
            assertTrue(runUntil(() -> b.boardState == 1, 3000));
            // bob leaves; the board must drop back to state 0 with only me.
            bob.send(205, game, 1, 0);
            assertTrue(runUntil(() -> b.players.size() == 1 && b.boardState == 0, 3000));
            b.backToPreviousScreen();
            assertTrue(runUntil(() -> screen() instanceof LobbyScreen, 3000));
        }
    }
}

package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;

import big.core.net.message.ServerMessage;
import big.game.group.GameController;
import big.game.group.GameStrings;
import big.game.group.NotifyBox;

/** The four card boards: the deal, plays checked and refused, passes, the turn going round, the end. */
public class CardBoardsTest extends TableBase {

    /** The user and bob at bob's table, dealt from a stacked deck: the user gets annCards. */
    Peer dealt(int gameId, Integer... annCards) throws Exception {
        // The deck is stacked so the deal hands annCards to the user. annCards must be distinct
        // values from 0 to 51, or the deck is not 52 cards long.
        Peer bob = table(gameId);
        List<Integer> rest = new ArrayList<>();
        for (int i = 0; i < 52; i++) {
            rest.add(i);
        }
        rest.removeAll(Arrays.asList(annCards));
        // The user's cards go second, after a first block of the same size. For the hand used
        // below, that first block is 1,2,3,7,8,9,10,11,13,14,15,16,17: bob's hand, which he later
        // plays as 17 and then the other twelve.
        List<Integer> deck = new ArrayList<>(rest.subList(0, annCards.length));
        deck.addAll(Arrays.asList(annCards));
        deck.addAll(rest.subList(annCards.length, rest.size()));
        server.nextDeal = deck;
        BoardScreen b = board();
        b.onClickReady(null);
        assertTrue(runUntil(() -> hand().size() == annCards.length, 5000));
        return bob;
    }

    static Vector hand() {
        PlayerSeatView me = board().getMyseft();
        // Before the deal the seat or its list can be missing; an empty hand lets runUntil keep
        // polling instead of throwing.
        return me == null || me.getCardList() == null ? new Vector() : me.getCardList();
    }

    /** Selects exactly the cards of these values in my hand, as taps do. */
    static void select(int... values) {
        for (Object o : hand()) {
            Card card = (Card) o;
            // Every card is set, so cards selected by an earlier call are cleared.
            card.setSelected(Arrays.stream(values).anyMatch(v -> v == card.getValue()));
        }
    }

    /** Calls the board's button handler (named through decode, so called directly). */
    static void tap(String handler) throws Exception {
        // getMethod finds only public methods taking one Object. The (Object) cast passes a single
        // null argument; without it, null would be taken as the argument array itself and the call
        // would have no arguments.
        board().getClass().getMethod(handler, Object.class).invoke(board(), (Object) null);
    }

    static boolean visible(String menuItem) throws Exception {
        return ((CCNode) field(board(), menuItem)).getVisible();
    }

    static int turns(Peer peer) {
        return (int) peer.got.stream().filter(m -> m.code == 16).count();
    }

    @Test
    public void cardGameBoardDealPlayPassAndGoingOut() throws Exception {
        Peer bob = dealt(5, 0, 4, 5, 6, 12, 20, 24, 28, 32, 36, 40, 44, 48);
        BoardScreen b = board();
        // dealt: my hand face up, bob's face down, everybody playing, my turn with the play menu
        assertTrue(hand().stream().anyMatch(c -> ((Card) c).getValue() == 0));
        assertTrue(runUntil(() -> seat(bob.id).getCardList().size() == 13, 3000));
        assertEquals(Card.HIDDEN_VALUE, ((Card) seat(bob.id).getCardList().get(0)).getValue());
        assertEquals(2, seat(bob.id).seatIndex);
        assertEquals(0, b.getCurrentPlayerIndex());
        // visible throws a checked exception, which the lambda must catch; a failed read counts as
        // not yet shown.
        assertTrue(runUntil(() -> {
            try {
                return visible("playMenuItem") && visible("passMenuItem");
            } catch (Exception e) {
                return false;
            }
        }, 3000));
        // the turn timer runs on my seat
        assertTrue(runUntil(() -> b.getMyseft().timeLine.getVisible(), 3000));
        assertFalse(seat(bob.id).timeLine.getVisible());
        // two unrelated cards are refused here and never reach the server
        select(0, 12);
        tap("onClickPlay");
        assertTrue(shows(b.getMyseft().messageBox, GameStrings.invalidTurnMessage));
        assertEquals(0, count(16));
        // a single is played: the server relays it and the turn moves to bob
        select(0);
        tap("onClickPlay");
        ServerMessage played = bob.await(16);
        assertEquals(GameController.userData.userId, played.readInt());
        assertEquals(0, played.readInt());
        // The first byte is the group (0, a single), then the card values.
        assertArrayEquals(new byte[] { 0, 0 }, played.readBytes());
        assertTrue(runUntil(() -> hand().size() == 12 && b.getCurrentPlayerIndex() == 1, 3000));
        assertTrue(runUntil(() -> seat(bob.id).timeLine.getVisible() && !b.getMyseft().timeLine.getVisible(), 3000));
        // bob answers with a higher single: the turn comes back and I confirm it (17)
        bob.send(16, 0, new byte[] { 0, 17 });
        bob.await(16);
        assertTrue(runUntil(() -> count(17) == 1 && b.getCurrentPlayerIndex() == 0, 3000));
        assertEquals(12, seat(bob.id).payload[0]);
        // a lower single does not beat it; I pass instead and bob leads again
        select(4);
        tap("onClickPlay");
        // Still two: the refused play adds nothing.
        assertEquals(2, count(16));
        tap("onClickPassTurn");
        ServerMessage pass = bob.await(16);
        pass.readInt();
        // The second int is 0 for a play, as above, and 1 for a pass.
        assertEquals(1, pass.readInt());
        assertTrue(runUntil(() -> b.getCurrentPlayerIndex() == 1, 3000));
        // bob goes out with his last twelve cards: first place, then the round ends with results
        long cash = GameController.userData.cash;
        // The twelve values are bob's dealt block without the 17 he already played.
        bob.send(16, 4, new byte[] { 5, 1, 2, 3, 7, 8, 9, 10, 11, 13, 14, 15, 16 });
        assertTrue(runUntil(() -> b.boardState != 1, 3000));
        assertEquals(1, b.winOrderCounter);
        assertTrue(shows(seat(bob.id).messageBox, GameStrings.winnerMessage));
        assertEquals(cash - GameController.tableBet, GameController.userData.cash);
        assertEquals(12, b.getMyseft().payload.length);
    }

    static void assertArrayEquals(byte[] expected, byte[] actual) {
        assertEquals(Arrays.toString(expected), Arrays.toString(actual));
    }

    /** A touch at a point of the 480x320 layout. */
    static void touch(int action, float x, float y) {
        // Layout coordinates are scaled by uiScale, and y is flipped because cocos2d counts from
        // the bottom. With a height of 640 and uiScale 2, layout y 20 becomes 600.
        float height = org.cocos2d.nodes.CCDirector.sharedDirector().winSize().height;
        android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, x * GameController.uiScale,
                height - y * GameController.uiScale, 0);
        org.cocos2d.events.CCTouchDispatcher.sharedDispatcher().queueMotionEvent(e);
        // Gives the dispatcher time to deliver the queued event before the next touch.
        run(40);
    }

    static List<Integer> selected() {
        List<Integer> values = new ArrayList<>();
        for (Object o : hand()) {
            if (((Card) o).isSelected()) {
                values.add(((Card) o).getValue());
            }
        }
        return values;
    }

    /** Where a finger lands on the card of this value: the part no neighbour covers. */
    static float[] at(int value) {
        for (Object o : hand()) {
            Card c = (Card) o;
            if (c.getValue() == value) {
                return new float[] { c.getPosition().x + 20, c.getPosition().y + 20 };
            }
        }
        throw new AssertionError("no card " + value);
    }

    static void tapCard(int value) {
        touch(android.view.MotionEvent.ACTION_DOWN, at(value)[0], at(value)[1]);
        touch(android.view.MotionEvent.ACTION_UP, at(value)[0], at(value)[1]);
    }

    @Test
    public void touchSelectSlideArrangeAndDragToPlay() throws Exception {
        Peer bob = dealt(5, 0, 4, 5, 6, 12, 20, 24, 28, 32, 36, 40, 44, 48);
        run(1000);
        // arrange: from the grouped order (the run first) to plain ascending order
        assertTrue(at(20)[0] < at(0)[0]);
        tap("onClickArrange");
        run(500);
        assertTrue(at(0)[0] < at(20)[0]);
        // a tap picks a card, a second tap puts it back
        tapCard(0);
        assertEquals(Arrays.asList(0), selected());
        tapCard(0);
        assertEquals(Arrays.asList(), selected());
        // a slide across three cards picks them all
        float[] from = at(4);
        touch(android.view.MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(android.view.MotionEvent.ACTION_MOVE, at(5)[0], from[1]);
        touch(android.view.MotionEvent.ACTION_MOVE, at(6)[0], from[1]);
        touch(android.view.MotionEvent.ACTION_MOVE, at(6)[0] + 2, from[1]);
        touch(android.view.MotionEvent.ACTION_UP, at(6)[0], from[1]);
        assertEquals(Arrays.asList(4, 5, 6), selected());
        // dragging the picked cards up plays them: three of a kind
        float[] grip = at(5);
        touch(android.view.MotionEvent.ACTION_DOWN, grip[0], grip[1]);
        // Layout y grows upward, so adding to y drags the cards up.
        touch(android.view.MotionEvent.ACTION_MOVE, grip[0] + 10, grip[1] + 60);
        touch(android.view.MotionEvent.ACTION_UP, grip[0] + 10, grip[1] + 80);
        ServerMessage played = bob.await(16);
        played.readInt();
        played.readInt();
        // Group 2 (three of a kind) with values 4, 5 and 6: rank 1 in suits 0, 1 and 2.
        assertArrayEquals(new byte[] { 2, 4, 5, 6 }, played.readBytes());
    }

    @Test
    public void cardPlayBoardInstantWinShowsRemainingCards() throws Exception {
        // four twos: the instant win ends the round at once (21) and bob's cards are turned up
        Peer bob = dealt(19, 0, 4, 8, 12, 16, 20, 24, 29, 33, 48, 49, 50, 51);
        BoardScreen b = board();
        assertTrue(runUntil(() -> server.received.contains(21) && b.boardState != 1, 3000));
        assertTrue(shows(b.getMyseft().messageBox, GameStrings.instantWinMessage));
        tap("onOpenRemainCard");
        run(500);
        Vector bobs = seat(bob.id).getCardList();
        assertEquals(13, bobs.size());
        // Bob's block is the first 13 values not dealt to me, so his lowest card is 1.
        assertEquals(1, ((Card) bobs.get(0)).getValue());
    }

    @Test
    public void xamDeclarationThenPlay() throws Exception {
        Peer bob = dealt(20, 0, 5, 9, 13, 17, 21, 26, 30, 34, 39);
        XamBoardAccess x = new XamBoardAccess();
        // the declaration phase: I declare (after the confirmation), bob declines
        tap("onClickXamReport");
        // Declaring first asks for confirmation; the OK button sends it.
        NotifyBox box = (NotifyBox) GameController.rootLayer.getChildByTag(NotifyBox.TAG);
        assertNotNull(box);
        box.onOkClicked(null);
        assertTrue(runUntil(() -> count(16) == 1, 3000));
        bob.send(16, 8, new byte[] { 0 });
        ServerMessage answers = bob.await(16);
        answers.readInt();
        assertEquals(8, answers.readInt());
        assertTrue(runUntil(() -> x.turnState() == 2, 3000));
        assertEquals(0, board().getCurrentPlayerIndex());
        // then the declarer leads: a pair that is no pair is refused, a single goes out
        select(0, 5);
        tap("onClickPlay");
        assertTrue(shows(board().getMyseft().messageBox, GameStrings.invalidCardsMessage));
        select(39);
        tap("onClickPlay");
        ServerMessage played = bob.await(16);
        played.readInt();
        played.readInt();
        assertArrayEquals(new byte[] { 0, 39 }, played.readBytes());
    }

    @Test
    public void xamDeclarationTimeOutAnswersOnce() throws Exception {
        dealt(20, 0, 5, 9, 13, 17, 21, 26, 30, 34, 39);
        // the deal's end (its listener is named through decode) starts my turn timer; when it runs
        // out with nothing declared, my seat alone answers (16, 8), not bob's seat as well
        ((game.xam.XamBoard) board()).onDealFinish(null);
        // Long enough for the whole turn timer to run out.
        assertTrue(runUntil(() -> count(16) > 0, 30000));
        // Waits on so that a second answer, if any, would be counted.
        run(1000);
        assertEquals(1, count(16));
    }

    /** Reads XamBoard's phase. */
    static class XamBoardAccess {
        game.xam.XamBoard board() {
            return (game.xam.XamBoard) BoardScreen.getCurrentBoard();
        }

        int turnState() {
            try {
                return (Integer) field(board(), "turnState");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void ralraVikPlaysPackedCodes() throws Exception {
        Peer bob = dealt(4, 0, 4, 5, 6, 12, 20, 24, 28, 32, 36, 40, 44, 48);
        BoardScreen b = board();
        assertEquals(0, b.getCurrentPlayerIndex());
        // a single 3 of suit 0: type 0, one card, rank 0, suit 0 -> code 0x10, low byte first
        select(0);
        tap("onClickPlay");
        ServerMessage played = bob.await(16);
        played.readInt();
        assertEquals(0, played.readInt());
        assertArrayEquals(new byte[] { 0x10, 0 }, played.readBytes());
        assertTrue(runUntil(() -> hand().size() == 12, 3000));
        // bob plays a single of rank 4, suit 1: the turn comes back and is confirmed
        bob.send(16, 0, new byte[] { 0x10, 0x14 });
        assertTrue(runUntil(() -> count(17) == 1 && b.getCurrentPlayerIndex() == 0, 3000));
        // a lower single is refused
        select(4);
        tap("onClickPlay");
        assertEquals(2, count(16));
        tap("onClickPassTurn");
        assertTrue(runUntil(() -> count(16) == 3, 3000));
        // bob plays out his hand: four 2s, three 3s and three 6s (each without suit 0), two singles
        long cash = GameController.userData.cash;
        // Low bytes 0x43, 0x32 and 0x10 are type 3 with four cards, type 2 with three cards, and a
        // single.
        byte[][] plays = { { 0x43, 0x02 }, { 0x32, 0x00 }, { 0x32, 0x03 }, { 0x10, 0x31 }, { 0x10, 0x04 } };
        for (byte[] play : plays) {
            bob.send(16, 0, play);
            bob.await(16);
        }
        // out first, he wins and is paid; my revealed cards are the twelve I still hold
        assertTrue(runUntil(() -> b.boardState != 1, 3000));
        assertTrue(shows(seat(bob.id).messageBox, GameStrings.winnerMessage));
        assertEquals(cash - GameController.tableBet, GameController.userData.cash);
        // Bob has no cards left to reveal.
        assertEquals(0, seat(bob.id).payload.length);
        assertEquals(12, b.getMyseft().payload.length);
    }
}

/*
 * Checks how the card boards sort, group and judge a chosen set of cards, all through reflection
 * on the boards' private methods. choose runs the same steps as a play: sortCards, then
 * getCardGroup, then adjustSortedCards for XamBoard only. valid passes that result to isValidTurn,
 * and table lays a group down as if player 9 had played it. Each test keeps one board object and
 * calls table on it several times. Each call replaces what is on the table, so the order of table
 * and valid calls in a test decides what every check is compared against.
 */
package board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import big.game.group.GameController;
import big.game.group.GameStrings;

import cardgame.CardGameBoard;
import cardgame.CardGamePlayer;
import cardplay.CardPlayBoard;
import game.xam.XamBoard;
import ralravik.RalraVikBoard;

import java.lang.reflect.Method;
import java.util.Vector;

import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;

import support.GameTest;

/** The card-group and turn checks of the four card boards, as a seated player meets them. */
public class CardRulesTest extends GameTest {
    @Before
    public void seated() {
        // startApp runs before every test, and the static viewingSeat is set to -1 so that a value
        // left by an earlier test does not carry over.
        startApp();
        BoardScreen.viewingSeat = -1;
    }

    /** The board as the program gets it, the local player seated and the table open. */
    private static BoardScreen open(BoardScreen b) {
        // The local player is added before the reset, and the same board is returned so that it
        // can be used inline.
        b.addHostPlayerToList();
        b.onResetBoard();
        return b;
    }

    private static BoardScreen[] tienLen() {
        // The two Tien Len boards share one set of expectations; every loop over this array runs
        // each assertion against both of them.
        return new BoardScreen[] { open(CardGameBoard.getInstance()), open(CardPlayBoard.getInstance()) };
    }

    /** Cards written "rank.suit", built as the program builds them (value rank * 4 + suit). */
    private static Vector cards(String s) {
        Vector v = new Vector();
        for (int value : values(s)) {
            v.add(new Card(value));
        }
        return v;
    }

    private static int[] values(String s) {
        String[] parts = s.split(" ");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String[] rs = parts[i].split("\\.");
            // "rank.suit" becomes rank * 4 + suit, so "5.2" is 22. Tokens must be split by single
            // spaces, and each needs a dot, or parsing throws.
            values[i] = Integer.parseInt(rs[0]) * 4 + Integer.parseInt(rs[1]);
        }
        return values;
    }

    /** The chosen cards sorted and grouped as handleOnClickPlay does: {group, sorted cards}. */
    private static Object[] choose(BoardScreen b, String s) {
        Vector sorted = (Vector) call(b, "sortCards", cards(s));
        int group = (Integer) call(b, "getCardGroup", sorted);
        if (b instanceof XamBoard) {
            // adjustSortedCards is called only for what it does to sorted, since its return value
            // is ignored; xamGroupsCountAceAndTwoLowInRuns checks the order it leaves.
            call(b, "adjustSortedCards", group, sorted);
        }
        return new Object[] { group, sorted };
    }

    private static int group(BoardScreen b, String s) {
        return (Integer) choose(b, s)[0];
    }

    private static boolean valid(BoardScreen b, String s) {
        Object[] chosen = choose(b, s);
        // Both arguments come from the same choose call, so isValidTurn always sees the group code
        // that belongs to those sorted cards.
        return (Boolean) call(b, "isValidTurn", chosen[0], chosen[1]);
    }

    /** Puts a group on the table as a move from player 9 brings it (RalraVik: as the board data packs it). */
    private static void table(BoardScreen b, String s) {
        Object[] chosen = choose(b, s);
        int group = (Integer) chosen[0];
        if (b instanceof RalraVikBoard) {
            // For RalraVik the first four bytes are the player id 9, high byte first, and the
            // group code follows with its low byte first: 0x2510 is sent as 0x10, 0x25.
            call(b, "getParsePlayingCards", new byte[] { 0, 0, 0, 9, (byte) group, (byte) (group >> 8) });
            return;
        }
        Vector sorted = (Vector) chosen[1];
        // The other boards take the group as one byte followed by the card values: "7.0 7.3" gives
        // group 1 and values 28 and 31, so the data is {1, 28, 31}.
        byte[] data = new byte[sorted.size() + 1];
        data[0] = (byte) group;
        for (int i = 0; i < sorted.size(); i++) {
            data[i + 1] = (byte) ((Card) sorted.get(i)).getValue();
        }
        call(b, "getTurnPosPlayingCards", 9, data);
    }

    private static CardGamePlayer me(BoardScreen b) {
        return (CardGamePlayer) b.getMyseft();
    }

    private static Object call(Object o, String name, Object... args) {
        // A method is matched by its name and argument count only, searching the board's class
        // first and then its superclasses. Boxed int arguments are unboxed by invoke for int
        // parameters.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(o, args);
                    } catch (ReflectiveOperationException e) {
                        // The cause is unwrapped so that a failure shows the board's own exception
                        // rather than the reflection wrapper.
                        throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    @Test
    public void tienLenGroups() {
        for (BoardScreen b : tienLen()) {
            // The group codes checked here are 0 for a single, 1 for a pair, 2 for three, 3 for
            // four of a kind, 4 for a run, 5 for consecutive pairs, and -1 for refused. A run
            // reaching rank 12 is refused, and so is a run with a doubled rank inside.
            assertEquals(0, group(b, "5.0"));
            assertEquals(1, group(b, "5.0 5.3"));
            assertEquals(-1, group(b, "5.0 6.0"));
            assertEquals(2, group(b, "5.0 5.1 5.2"));
            assertEquals(4, group(b, "0.0 1.2 2.1"));
            assertEquals(-1, group(b, "10.0 11.0 12.0"));
            assertEquals(3, group(b, "5.0 5.1 5.2 5.3"));
            assertEquals(4, group(b, "3.0 4.0 5.0 6.0"));
            assertEquals(-1, group(b, "0.0 0.1 1.0 1.1"));
            assertEquals(-1, group(b, "3.0 4.0 4.1 5.0"));
            assertEquals(4, group(b, "0.0 1.0 2.0 3.0 4.1"));
            assertEquals(5, group(b, "0.0 0.1 1.0 1.1 2.0 2.1"));
            assertEquals(-1, group(b, "0.0 0.1 1.0 1.1 2.0 3.0"));
        }
    }

    @Test
    public void tienLenBeatsSameGroupWithHigherTopCard() {
        // A play is valid only if it is the same group and length as the table's and has a higher
        // top card. For example, 5.2 beats 5.1, but 5.0 does not, and a four-card run cannot
        // answer a three-card run.
        for (BoardScreen b : tienLen()) {
            assertTrue(valid(b, "3.0 4.0 5.0"));
            assertFalse(valid(b, "5.0 7.0"));
            table(b, "5.1");
            assertTrue(valid(b, "5.2"));
            assertFalse(valid(b, "5.0"));
            assertFalse(valid(b, "6.0 6.1"));
            table(b, "7.0 7.3");
            assertTrue(valid(b, "8.0 8.1"));
            assertFalse(valid(b, "7.1 7.2"));
            table(b, "3.0 4.0 5.0");
            assertTrue(valid(b, "3.1 4.1 5.1"));
            assertFalse(valid(b, "4.0 5.0 6.0 7.0"));
        }
    }

    @Test
    public void tienLenBombsBeatTwosPairRunsAndFours() {
        String threePairs = "3.0 3.1 4.0 4.1 5.0 5.1", fourPairs = "6.0 6.1 7.0 7.1 8.0 8.1 9.0 9.1", four = "10.0 10.1 10.2 10.3";
        for (BoardScreen b : tienLen()) {
            // With a single rank-12 card on the table, three pairs or four of a kind are accepted.
            // On a rank-11 single, four of a kind is refused. On a rank-12 pair, only four pairs
            // or four of a kind are accepted.
            table(b, "12.0");
            assertTrue(valid(b, threePairs));
            assertTrue(valid(b, four));
            table(b, "11.3");
            assertFalse(valid(b, four));
            table(b, "12.0 12.1");
            assertFalse(valid(b, threePairs));
            assertTrue(valid(b, fourPairs));
            assertTrue(valid(b, four));
            table(b, threePairs);
            assertTrue(valid(b, four));
            assertTrue(valid(b, fourPairs));
            table(b, "5.0 5.1 5.2 5.3");
            assertTrue(valid(b, fourPairs));
            assertFalse(valid(b, threePairs));
        }
    }

    @Test
    public void instantWins() {
        for (BoardScreen b : tienLen()) {
            String[] wins = { "0.0 0.1 2.0 2.1 4.0 4.1 6.0 6.1 8.0 8.1 10.0 10.1 11.3",
                    "0.0 1.0 2.0 3.0 4.0 5.0 6.0 7.0 8.0 9.0 10.0 11.0 0.1",
                    "3.0 3.1 4.0 4.1 5.0 5.1 6.0 6.1 7.0 7.1 9.0 10.2 12.3",
                    "12.0 12.1 12.2 12.3 0.0 1.1 2.2 4.0 5.0 6.0 8.1 9.1 10.1" };
            for (String hand : wins) {
                // saveCardValues gives the seat the hand that checkForWinST then judges. The four
                // hands are six pairs, a twelve-rank run, five consecutive pairs, and four twos.
                me(b).saveCardValues(values(hand));
                assertTrue(hand, (Boolean) call(b, "checkForWinST"));
            }
            me(b).saveCardValues(values("0.0 1.1 2.2 4.0 4.1 5.3 6.0 7.0 8.0 9.1 10.1 11.1 12.0"));
            assertFalse((Boolean) call(b, "checkForWinST"));
        }
        BoardScreen r = open(RalraVikBoard.getInstance());
        // RalraVik accepts only the four twos among these hands; the six-pair hand does not win
        // there.
        me(r).saveCardValues(values("12.0 12.1 12.2 12.3 0.0 1.1 2.2 4.0 5.0 6.0 8.1 9.1 10.1"));
        assertTrue((Boolean) call(r, "checkForWinST"));
        me(r).saveCardValues(values("0.0 0.1 2.0 2.1 4.0 4.1 6.0 6.1 8.0 8.1 10.0 10.1 11.3"));
        assertFalse((Boolean) call(r, "checkForWinST"));
    }

    @Test
    public void xamGroupsCountAceAndTwoLowInRuns() {
        BoardScreen b = open(XamBoard.getInstance());
        assertEquals(1, group(b, "5.0 5.3"));
        assertEquals(2, group(b, "5.0 5.1 5.2"));
        assertEquals(3, group(b, "5.0 5.1 5.2 5.3"));
        assertEquals(4, group(b, "3.0 4.1 5.2"));
        // In Xam, ranks 11 and 12 may open a run (11-12-0, 12-0-1-2), but a run cannot end on
        // them, so 10-11-12 is refused. Consecutive pairs are no group here.
        assertEquals(4, group(b, "11.0 12.1 0.2"));
        assertEquals(4, group(b, "12.0 0.1 1.2 2.0"));
        assertEquals(4, group(b, "9.0 10.1 11.2"));
        assertEquals(-1, group(b, "10.0 11.1 12.2"));
        assertEquals(-1, group(b, "0.0 0.1 1.0 1.1 2.0 2.1"));
        // A-2-3 is sent with the 3 last, the card the next play is compared with.
        Vector run = (Vector) choose(b, "11.0 12.1 0.2")[1];
        assertEquals(0, ((Card) run.lastElement()).getRank());
    }

    @Test
    public void xamBeatsByRankAloneAndKeepsACardBesidesTwos() {
        BoardScreen b = open(XamBoard.getInstance());
        table(b, "5.0");
        // Xam compares rank alone, so 5.3 does not beat 5.0. Four of a kind beats a single rank-12
        // card but not a rank-11 one.
        assertFalse(valid(b, "5.3"));
        assertTrue(valid(b, "6.0"));
        table(b, "11.0 12.1 0.2");
        assertTrue(valid(b, "12.0 0.1 1.2"));
        // A-2-3-4-5 counts by its 5, so it does not beat 3-4-5-6-7
        table(b, "0.0 1.1 2.2 3.3 4.0");
        assertFalse(valid(b, "11.0 12.1 0.2 1.3 2.0"));
        table(b, "12.0");
        assertTrue(valid(b, "5.0 5.1 5.2 5.3"));
        table(b, "11.0");
        assertFalse(valid(b, "5.0 5.1 5.2 5.3"));
        b.onResetBoard();
        // After the reset, initCardList sets the hand. Leading 3.0 is refused when only rank-12
        // cards would remain, but allowed when another card stays or when the twos themselves are
        // played.
        me(b).initCardList(values("3.0 12.1 12.2"));
        assertFalse(valid(b, "3.0"));
        me(b).initCardList(values("3.0 4.0 12.1"));
        assertTrue(valid(b, "3.0"));
        me(b).initCardList(values("12.1 12.2"));
        assertTrue(valid(b, "12.1 12.2"));
    }

    @Test
    public void ralraVikGroupCodes() {
        BoardScreen b = open(RalraVikBoard.getInstance());
        // The group code is built from nibbles, lowest first: group type, card count, rank (the
        // lowest rank for a run), then a top nibble set by the suits. For example, "5.2" gives
        // type 0, count 1, rank 5, top 2, which is 0x2510.
        assertEquals(0x2510, group(b, "5.2"));
        assertEquals(0x4521, group(b, "5.0 5.1"));
        assertEquals(-1, group(b, "5.0 5.2"));
        assertEquals(0x8C21, group(b, "12.0 12.2"));
        assertEquals(0x3532, group(b, "5.0 5.1 5.2"));
        assertEquals(0x543, group(b, "5.0 5.1 5.2 5.3"));
        assertEquals(0x5334, group(b, "3.1 4.1 5.1"));
        assertEquals(0xDA34, group(b, "10.1 11.1 12.3"));
        assertEquals(-1, group(b, "3.1 4.2 5.1"));
    }

    @Test
    public void ralraVikFollowsSuitAndColour() {
        BoardScreen b = open(RalraVikBoard.getInstance());
        table(b, "5.1");
        // RalraVik: a higher single must match the suit, as 7.1 on 5.1 does, unless it is rank 12.
        // Against a rank-12 card, 12.2 is accepted but 12.0 is refused.
        assertTrue(valid(b, "7.1"));
        assertFalse(valid(b, "7.2"));
        assertTrue(valid(b, "12.0"));
        table(b, "12.1");
        assertTrue(valid(b, "12.2"));
        assertFalse(valid(b, "12.0"));
        assertTrue(valid(b, "5.0 5.1 5.2 5.3"));
        table(b, "5.0 5.1");
        // Pairs and threes are accepted only when their suits match the tabled group's suit
        // pattern, as 7.0 7.1 does after 5.0 5.1. A run must keep the same suit and the same
        // length.
        assertTrue(valid(b, "7.0 7.1"));
        assertFalse(valid(b, "7.2 7.3"));
        assertTrue(valid(b, "12.0 12.3"));
        table(b, "5.0 5.1 5.2");
        assertTrue(valid(b, "7.0 7.1 7.2"));
        assertFalse(valid(b, "7.1 7.2 7.3"));
        table(b, "3.1 4.1 5.1");
        assertTrue(valid(b, "4.1 5.1 6.1"));
        assertFalse(valid(b, "4.2 5.2 6.2"));
        assertFalse(valid(b, "4.1 5.1 6.1 7.1"));
        b.onResetBoard();
        me(b).initCardList(values("3.1 12.0 12.1"));
        // As in Xam, a lead that would leave only rank-12 cards in hand is refused.
        assertFalse(valid(b, "3.1"));
    }

    @Test
    public void rejoinedRoundGivesTheNextPlaceWhateverTheSeatOrder() {
        BoardScreen b = open(XamBoard.getInstance());
        // Adding the host again gives a second seat, so the two seats can carry places 2 and 1 in
        // reverse seat order.
        b.addHostPlayerToList();
        ((PlayerSeatView) b.players.get(0)).winOrderState = 2;
        ((PlayerSeatView) b.players.get(1)).winOrderState = 1;
        b.setBoardData(1, new byte[0]);
        b.onParseData(false);
        // The parsed counter must be 2, the highest place already taken, however the seats are
        // ordered.
        assertEquals(2, b.winOrderCounter);
    }

    @Test
    public void tableOwnerIdSurvivesHighBytes() throws Exception {
        // Owner 0x8000: byte 2 of the id is 0x80.
        BoardScreen x = open(XamBoard.getInstance());
        x.setBoardData(1, new byte[] { -1, -1, -1, -1, 2, 0, 0, (byte) 0x80, 0, 0, 20 });
        call(x, "getParsePlayingCards", x.boardData);
        // The id bytes 0, 0, 0x80, 0 must read as 0x8000, so a byte with its high bit set must not
        // be sign-extended while the int is assembled.
        assertEquals(0x8000, field(x, "turnOwnerId"));
        BoardScreen r = open(RalraVikBoard.getInstance());
        call(r, "getParsePlayingCards", new byte[] { 0, (byte) 0x80, 0, 0, 0x10, 5 });
        assertEquals(0x800000, field(r, "turnOwnerId"));
    }

    @Test
    public void ownTurnShowsPlayAndPassAndTheThirdItemArranges() {
        Object[][] boards = { { CardGameBoard.getInstance(), GameStrings.playLabel, GameStrings.passLabel, GameStrings.arrangeLabel },
                { CardPlayBoard.getInstance(), GameStrings.playMenuItemLabel, GameStrings.passMenuItemLabel, GameStrings.arrangeMenuItemLabel },
                { XamBoard.getInstance(), GameStrings.playButtonText, GameStrings.passButtonText, GameStrings.arrangeButtonText },
                { RalraVikBoard.getInstance(), GameStrings.playLabel, GameStrings.passLabel, GameStrings.arrangeLabel } };
        for (Object[] row : boards) {
            BoardScreen b = open((BoardScreen) row[0]);
            // The local user's id makes it the player's own turn, so exactly play and pass should
            // show, in that order.
            call(b, "showTimeLineAndMenu", GameController.userData.userId);
            Vector<String> shown = new Vector<>();
            for (CCNode item : b.waitingMenu.getChildren()) {
                if (item.getVisible()) {
                    shown.add(caption(item));
                }
            }
            assertArrayEquals(new Object[] { row[1], row[2] }, shown.toArray());
            // Whatever is visible, the child at index 2 must carry the board's arrange caption.
            assertEquals(row[3], caption(b.waitingMenu.getChildren().get(2)));
        }
    }

    private static String caption(CCNode item) {
        // A menu item's first child is taken to be its CCLabel; any other layout fails the cast.
        return ((CCLabel) ((CCMenuItemLabel) item).getChildren().get(0)).getString();
    }
}

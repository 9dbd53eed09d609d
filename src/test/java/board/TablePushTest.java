package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import big.game.group.GameController;
import big.game.group.GameStrings;

/** What a table shows after the server's pushes: the time treasure, the mini game, a notice. */
public class TablePushTest extends TableBase {

    @Test
    public void timeTreasureCountsDownAndIsEarnedDuringARound() throws Exception {
        // A one-second treasure keeps the wait short; the countdown label shows that one second as
        // 00.01 before the round starts.
        server.treasureSeconds = 1;
        table(5);
        BoardScreen b = board();
        assertTrue(runUntil(() -> "00.01".equals(b.timeTreasureLabel.getString()), 3000));
        // The button's user data is 0 while the treasure counts down and 1 once it is earned, as
        // this test reads it.
        assertEquals(0, b.timeTreasureButton.getUserData());
        b.onClickReady(null);
        assertTrue(runUntil(() -> b.boardState == 1, 3000));
        // a second of the round on the server's (real) clock earns it, and a tap then claims it
        for (int t = 0; t < 5000 && !b.timeTreasureButton.getUserData().equals(1); t += 20) {
            // runUntil sleeps only 2 ms for every 20 ms of looper time, so real time would fall
            // behind. Here both clocks advance 20 ms a step.
            Thread.sleep(20);
            run(20);
        }
        assertEquals(1, b.timeTreasureButton.getUserData());
        long cash = GameController.userData.cash;
        b.onTimeTreasureButton(null);
        // A claim pays exactly the table bet.
        assertTrue(runUntil(() -> GameController.userData.cash == cash + GameController.tableBet, 3000));
        // the countdown runs again
        assertEquals(0, b.timeTreasureButton.getUserData());
    }

    @Test
    public void miniGameRoundAndNoticeReachTheTable() throws Exception {
        server.miniGameSeconds = new int[] { 0, 0, 60, 0, 0 };
        table(5);
        BoardScreen b = board();
        // offered at login, so the table shows its panel
        assertTrue(BoardScreen.minigamePanel.getVisible());
        b.touchingBoard = true;
        b.miniGameClick(null);
        // Waits for all three dice and for the label to show their total. Both are needed, since
        // the label can lag the server's dice.
        assertTrue(runUntil(() -> server.miniGameDice.length == 3
                && String.valueOf(sum(server.miniGameDice)).equals(BoardScreen.minigameValueLabel.getString()), 6000));
        // A total of 10 or less is xiu and anything higher is tai. Only the blink of the winning
        // side shows.
        boolean xiu = sum(server.miniGameDice) <= 10;
        assertEquals(xiu, BoardScreen.xiuBlink.getVisible());
        assertEquals(!xiu, BoardScreen.taiBlink.getVisible());
        assertFalse(BoardScreen.minigameFill.getVisible());
        // the mini-game box shows the same total
        int[] d = server.miniGameDice;
        assertTrue(shows(big.game.group.MiniGamePanel.getInstance(), d[0] + " + " + d[1] + " + " + d[2] + " = "
                + BoardScreen.minigameValueLabel.getString() + " " + (xiu ? GameStrings.miniGameSide1 : GameStrings.miniGameSide2)));
        server.announce("Maintenance at midnight");
        assertTrue(runUntil(() -> shows(b, "Maintenance at midnight"), 3000));
        // the table menu's notice panel (item 12) shows it too
        app.ui.ContextMenu menu = new app.ui.ContextMenu();
        menu.selectedId = 12;
        b.onContextMenuClick(menu);
        assertTrue(shows(findAll(GameController.rootLayer, big.game.group.NoticePanel.class).get(0), "Maintenance at midnight"));
    }

    /**
     * Reads exactly three dice; a shorter array throws.
     */
    private static int sum(int[] dice) {
        return dice[0] + dice[1] + dice[2];
    }
}

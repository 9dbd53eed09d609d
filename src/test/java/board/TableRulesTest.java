package board;

import static org.junit.Assert.assertArrayEquals;

import big.game.group.GameController;

import bet.BetLevel;

import org.junit.Test;

import support.GameTest;

/** The seat layouts of the tables and the bet range a table accepts. */
public class TableRulesTest extends GameTest {
    @Test
    public void seatsPerBoardAndPlayerCount() {
        // Four-seat card games (5, 19, 20, 4) seat everyone from 1 up; two players face each other.
        assertArrayEquals(new int[] { 1, 2, 3, 4 }, BoardScreen.getAvailablePosList(5, 4));
        assertArrayEquals(new int[] { 1, 3 }, BoardScreen.getAvailablePosList(20, 2));
        // Six-seat boards put the second of two players on seat 4, opposite.
        assertArrayEquals(new int[] { 1, 4 }, BoardScreen.getAvailablePosList(7, 2));
        // Two-seat boards always use 1 and 3.
        assertArrayEquals(new int[] { 1, 3 }, BoardScreen.getAvailablePosList(2, 4));
        // The one-argument form gives every seat of the board: two for 21 and six for 17.
        assertArrayEquals(new int[] { 1, 3 }, BoardScreen.getAvailablePosList(21));
        assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, BoardScreen.getAvailablePosList(17));
    }

    @Test
    public void betRangeRunsFromTheUsersLevelToTheNext() {
        startApp();
        // Each row is a level and its amount. A range runs from the amount of the user's level to
        // the next level's amount, so level 2 gives 500 to 1000.
        int[][] table = { { 1, 100 }, { 2, 500 }, { 3, 1000 } };
        GameController.betLevels = new BetLevel[table.length];
        for (int i = 0; i < table.length; i++) {
            GameController.betLevels[i] = new BetLevel();
            GameController.betLevels[i].level = table[i][0];
            GameController.betLevels[i].amount = table[i][1];
        }
        GameController.userData.betLevel = 2;
        assertArrayEquals(new int[] { 500, 1000 }, GameController.getBetRange(GameController.userData.betLevel));
        GameController.userData.betLevel = 1;
        assertArrayEquals(new int[] { 100, 500 }, GameController.getBetRange(GameController.userData.betLevel));
        // the last level has no next: its own amount bounds it
        GameController.userData.betLevel = 3;
        assertArrayEquals(new int[] { 1000, 1000 }, GameController.getBetRange(GameController.userData.betLevel));
    }
}

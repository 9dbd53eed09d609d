package poker;

import board.SimpleBoard;

/**
 * A board that runs on BoardScreen alone, as state 16, which no other board uses.
 */
public class PokerBoard extends SimpleBoard {
	private static PokerBoard	instance;

	public static PokerBoard getInstance() {
		if (instance == null) {
			instance = new PokerBoard();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Has no initPlayer override, so its seats come from SimpleBoard's own initPlayer.
	 */
	@Override
	public int getBoardGameId() {
		return 16;
	}
}

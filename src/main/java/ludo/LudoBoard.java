package ludo;

import board.SimpleBoard;

/**
 * A board that runs on BoardScreen alone, as state 13, which no other board uses.
 */
public class LudoBoard extends SimpleBoard {
	private static LudoBoard	instance;

	public static LudoBoard getInstance() {
		if (instance == null) {
			instance = new LudoBoard();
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
		return 13;
	}
}

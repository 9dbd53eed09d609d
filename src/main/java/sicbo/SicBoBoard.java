package sicbo;

import board.SimpleBoard;

/**
 * A board that runs on BoardScreen alone, as state 15, which no other board uses.
 */
public class SicBoBoard extends SimpleBoard {
	private static SicBoBoard	instance;

	public static SicBoBoard getInstance() {
		if (instance == null) {
			instance = new SicBoBoard();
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
		return 15;
	}
}

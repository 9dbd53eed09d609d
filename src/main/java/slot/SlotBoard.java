package slot;

import board.SimpleBoard;

/**
 * A board that runs on BoardScreen alone, as state 3, which no other board uses.
 */
public class SlotBoard extends SimpleBoard {
	private static SlotBoard	instance;

	public static SlotBoard getInstance() {
		if (instance == null) {
			instance = new SlotBoard();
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
		return 3;
	}
}

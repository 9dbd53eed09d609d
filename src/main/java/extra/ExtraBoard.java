package extra;

import board.SimpleBoard;

/**
 * The board of state 8. It runs on BoardScreen alone.
 */
public class ExtraBoard extends SimpleBoard {
	private static ExtraBoard	instance;

	/**
	 * Created on first use and kept until clearInstance drops it.
	 */
	public static ExtraBoard getInstance() {
		if (instance == null) {
			instance = new ExtraBoard();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public int getBoardGameId() {
		return 8;
	}
}

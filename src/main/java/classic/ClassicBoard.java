package classic;

import board.SimpleBoard;

/**
 * A board that runs on BoardScreen alone, as state 18, which no other board uses.
 */
public class ClassicBoard extends SimpleBoard {
	private static ClassicBoard	instance;

	/**
	 * Created on first use and kept until clearInstance drops it.
	 */
	public static ClassicBoard getInstance() {
		if (instance == null) {
			instance = new ClassicBoard();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * No other board shown returns 18.
	 */
	@Override
	public int getBoardGameId() {
		return 18;
	}
}

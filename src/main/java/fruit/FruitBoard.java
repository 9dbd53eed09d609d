package fruit;

import board.SimpleBoard;

/**
 * A board that runs on BoardScreen alone, as state 1, which no other board uses.
 */
public class FruitBoard extends SimpleBoard {
	private static FruitBoard	instance;

	public static FruitBoard getInstance() {
		if (instance == null) {
			instance = new FruitBoard();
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
		return 1;
	}
}

package blackjack;

import board.SimpleBoard;

/**
 * A board that runs on BoardScreen alone, as state 14, which no other board uses.
 */
public class BlackjackBoard extends SimpleBoard {
	private static BlackjackBoard	instance;

	/**
	 * One shared board; a new one is built only after clearInstance.
	 */
	public static BlackjackBoard getInstance() {
		if (instance == null) {
			instance = new BlackjackBoard();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public int getBoardGameId() {
		// Must stay 14, the state that BoardScreen runs this board as.
		return 14;
	}
}

/*
 * Holds one lazily built board for state 11, and clearInstance drops it so that the next
 * getInstance builds a fresh one.
 */
package dice;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 11. It runs on BoardScreen alone.
 */
public class DiceBoard extends SimpleBoard {
	private static DiceBoard	instance;

	public static DiceBoard getInstance() {
		if (instance == null) {
			instance = new DiceBoard();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public int getBoardGameId() {
		return 11;
	}

	/**
	 * Every seat is a DicePlayer, the host's included, because SimpleBoard seats the host through
	 * this method.
	 */
	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new DicePlayer(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

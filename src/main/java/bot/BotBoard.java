/*
 * Holds one lazily built board for state 21, and clearInstance drops it so that the next
 * getInstance builds a fresh one.
 */
package bot;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 21. It runs on BoardScreen alone.
 */
public class BotBoard extends SimpleBoard {
	private static BotBoard	instance;

	public static BotBoard getInstance() {
		if (instance == null) {
			instance = new BotBoard();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public int getBoardGameId() {
		return 21;
	}

	/**
	 * Every seat is a BotSeatView, the host's too, since SimpleBoard seats the host through this
	 * method.
	 */
	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new BotSeatView(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

/*
 * Single-instance SimpleBoard for game id 10 whose seats are ZhaPlayer views. getInstance builds
 * it on first use, and clearInstance drops it so that the next getInstance call builds a fresh
 * board.
 */
package zha;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 10. It runs on BoardScreen alone.
 */
public class ZhaBoard extends SimpleBoard {
	private static ZhaBoard	instance;

	public static ZhaBoard getInstance() {
		if (instance == null) {
			instance = new ZhaBoard();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public int getBoardGameId() {
		return 10;
	}

	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new ZhaPlayer(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

/*
 * Keeps one shared board for game id 12, created on the first getInstance call, and gives each of
 * its seats a FishPlayer view built from the seat's arguments.
 */
package fish;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 12. It runs on BoardScreen alone.
 */
public class FishBoard extends SimpleBoard {
	private static FishBoard	instance;

	public static FishBoard getInstance() {
		if (instance == null) {
			instance = new FishBoard();
		}
		return instance;
	}

	/**
	 * Drops the shared board, so the next getInstance call builds a new one.
	 */
	public static void clearInstance() {
		instance = null;
	}

	@Override
	public int getBoardGameId() {
		return 12;
	}

	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new FishPlayer(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

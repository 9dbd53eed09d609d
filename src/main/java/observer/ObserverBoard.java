/*
 * Keeps one shared board for game id 2, created on the first getInstance call, and gives each of
 * its seats an ObserverSeatView built from the seat's arguments.
 */
package observer;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 2. It runs on BoardScreen alone.
 */
public class ObserverBoard extends SimpleBoard {
	private static ObserverBoard	instance;

	public static ObserverBoard getInstance() {
		if (instance == null) {
			instance = new ObserverBoard();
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
		return 2;
	}

	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new ObserverSeatView(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

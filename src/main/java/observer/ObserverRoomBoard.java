/*
 * Keeps one shared board for game id 23, created on the first getInstance call, and gives each
 * seat an ObserverSeatView, the same seat type ObserverBoard uses.
 */
package observer;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 23. It runs on BoardScreen alone.
 */
public class ObserverRoomBoard extends SimpleBoard {
	private static ObserverRoomBoard	instance;

	public static ObserverRoomBoard getInstance() {
		if (instance == null) {
			instance = new ObserverRoomBoard();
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
		return 23;
	}

	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new ObserverSeatView(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

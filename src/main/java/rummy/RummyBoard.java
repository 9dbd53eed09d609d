/*
 * Keeps one shared board for game id 6, created on the first getInstance call, and gives each of
 * its seats a RummyPlayer view built from the seat's arguments.
 */
package rummy;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 6. It runs on BoardScreen alone.
 */
public class RummyBoard extends SimpleBoard {
	private static RummyBoard	instance;

	public static RummyBoard getInstance() {
		if (instance == null) {
			instance = new RummyBoard();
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
		return 6;
	}

	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new RummyPlayer(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

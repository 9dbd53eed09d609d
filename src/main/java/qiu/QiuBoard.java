/*
 * Keeps one shared board for game id 17, created on the first getInstance call, and gives each of
 * its seats a QiuPlayer view built from the seat's arguments.
 */
package qiu;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 17. It runs on BoardScreen alone.
 */
public class QiuBoard extends SimpleBoard {
	private static QiuBoard	instance;

	public static QiuBoard getInstance() {
		if (instance == null) {
			instance = new QiuBoard();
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
		return 17;
	}

	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new QiuPlayer(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

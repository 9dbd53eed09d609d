/*
 * Holds one lazily built board for state 7, and clearInstance drops it so that the next
 * getInstance builds a fresh one.
 */
package chess;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 7. It runs on BoardScreen alone.
 */
public class ChessBoard extends SimpleBoard {
	private static ChessBoard	instance;

	public static ChessBoard getInstance() {
		if (instance == null) {
			instance = new ChessBoard();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public int getBoardGameId() {
		return 7;
	}

	/**
	 * Every seat is a ChessPlayer, the host's included, because SimpleBoard seats the host through
	 * this method.
	 */
	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new ChessPlayer(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

/*
 * Keeps one shared board for game id 9, created on the first getInstance call, and gives each of
 * its seats a MahjongPlayer view built from the seat's arguments.
 */
package mahjong;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 9. It runs on BoardScreen alone.
 */
public class MahjongBoard extends SimpleBoard {
	private static MahjongBoard	instance;

	public static MahjongBoard getInstance() {
		if (instance == null) {
			instance = new MahjongBoard();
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
		return 9;
	}

	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new MahjongPlayer(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

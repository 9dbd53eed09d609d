/*
 * Keeps one shared board for game id 22, created on the first getInstance call, and gives each of
 * its seats a FishPlayerB view built from the seat's arguments.
 */
package fish;

import board.PlayerSeatView;
import board.SimpleBoard;

/**
 * The board of state 22. It runs on BoardScreen alone.
 */
public class FishBoardB extends SimpleBoard {
	private static FishBoardB	instance;

	public static FishBoardB getInstance() {
		if (instance == null) {
			instance = new FishBoardB();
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
		return 22;
	}

	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new FishPlayerB(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}
}

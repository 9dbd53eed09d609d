/*
 * A seat view that adds nothing to SimpleSeatView; its full constructor passes all eight seat
 * arguments unchanged to the parent.
 */
package fish;

import board.SimpleSeatView;

/**
 * The seat of FishBoard (state 12).
 */
public class FishPlayer extends SimpleSeatView {

	public FishPlayer() {
	}

	public FishPlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

/*
 * A seat view that adds nothing to SimpleSeatView; its full constructor passes all eight seat
 * arguments unchanged to the parent.
 */
package fish;

import board.SimpleSeatView;

/**
 * The seat of FishBoardB (state 22).
 */
public class FishPlayerB extends SimpleSeatView {

	public FishPlayerB() {
	}

	public FishPlayerB(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

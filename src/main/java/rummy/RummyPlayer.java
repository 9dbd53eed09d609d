/*
 * A seat view that adds nothing to SimpleSeatView; its full constructor passes all eight seat
 * arguments unchanged to the parent.
 */
package rummy;

import board.SimpleSeatView;

/**
 * The seat of RummyBoard (state 6).
 */
public class RummyPlayer extends SimpleSeatView {

	public RummyPlayer() {
	}

	public RummyPlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

/*
 * Seat view that ZhaBoard creates for each player; it adds no behaviour of its own to
 * SimpleSeatView.
 */
package zha;

import board.SimpleSeatView;

/**
 * The seat of ZhaBoard (state 10).
 */
public class ZhaPlayer extends SimpleSeatView {

	public ZhaPlayer() {
	}

	public ZhaPlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

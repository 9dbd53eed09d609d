/*
 * A seat view that adds nothing to SimpleSeatView; its full constructor passes all eight seat
 * arguments unchanged to the parent.
 */
package qiu;

import board.SimpleSeatView;

/**
 * The seat of QiuBoard (state 17).
 */
public class QiuPlayer extends SimpleSeatView {

	public QiuPlayer() {
	}

	public QiuPlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

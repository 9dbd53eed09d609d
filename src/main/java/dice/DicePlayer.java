/*
 * Both constructors hand straight to SimpleSeatView, so a dice seat is placed and drawn as a plain
 * seat.
 */
package dice;

import board.SimpleSeatView;

/**
 * The seat of DiceBoard (state 11).
 */
public class DicePlayer extends SimpleSeatView {

	public DicePlayer() {
	}

	public DicePlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

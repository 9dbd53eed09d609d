/*
 * A seat view that adds nothing to SimpleSeatView; its full constructor passes all eight seat
 * arguments unchanged to the parent class.
 */
package mahjong;

import board.SimpleSeatView;

/**
 * The seat of MahjongBoard (state 9).
 */
public class MahjongPlayer extends SimpleSeatView {

	public MahjongPlayer() {
	}

	public MahjongPlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

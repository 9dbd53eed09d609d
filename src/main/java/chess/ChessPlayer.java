/*
 * Both constructors hand straight to SimpleSeatView, so a chess seat is placed and drawn as a
 * plain seat.
 */
package chess;

import board.SimpleSeatView;

/**
 * The seat of ChessBoard (state 7).
 */
public class ChessPlayer extends SimpleSeatView {

	public ChessPlayer() {
	}

	public ChessPlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

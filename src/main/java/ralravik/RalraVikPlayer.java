/*
 * A seat view that adds nothing to CardGamePlayer; its full constructor passes all eight seat
 * arguments unchanged to the parent class.
 */
package ralravik;

import cardgame.CardGamePlayer;

/**
 * The seat of RalraVikBoard (state 4).
 */
public class RalraVikPlayer extends CardGamePlayer {

	public RalraVikPlayer() {
	}

	public RalraVikPlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

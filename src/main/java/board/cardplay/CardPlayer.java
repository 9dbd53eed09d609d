package board.cardplay;

import cardgame.CardGamePlayer;

/**
 * The seat of the state-19 card board (cardplay.CardPlayBoard).
 */
public class CardPlayer extends CardGamePlayer {

	public CardPlayer() {
	}

	/** The host seat passes the user's avatar id as the third value, so it is taken as an int. */
	public CardPlayer(int playerId, String nickname, int levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		// The int level type is narrowed to a byte, so values above 127 wrap.
		super(playerId, nickname, (byte) levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

package bot;

import board.SimpleSeatView;

/**
 * The seat of the bot boards (states 21 and 24).
 */
public class BotSeatView extends SimpleSeatView {

	public BotSeatView() {
	}

	public BotSeatView(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		// Adds nothing to SimpleSeatView. Both bot boards seat their players with it.
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

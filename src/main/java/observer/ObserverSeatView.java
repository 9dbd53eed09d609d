/*
 * A seat view shared by ObserverBoard and ObserverRoomBoard that adds nothing to SimpleSeatView;
 * its full constructor passes all eight arguments unchanged.
 */
package observer;

import board.SimpleSeatView;

/**
 * The seat of the observer boards (states 2 and 23).
 */
public class ObserverSeatView extends SimpleSeatView {

	public ObserverSeatView() {
	}

	public ObserverSeatView(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}
}

package board;

import big.game.group.GameController;

import org.cocos2d.types.CGPoint;

/**
 * Where the seats sit around the table, in the 480x320 layout: seat 1 at the bottom, the others
 * counter-clockwise around an ellipse. Tables of fewer than four seats use the four-seat places,
 * so their seats 1 and 3 face each other.
 */
public class SeatLayout {

	public static CGPoint avatarPos(int seat, int seatCount) {
		// Tables with fewer than four seats use the four-seat places.
		int n = Math.max(4, seatCount);
		// Seat 1 sits at -90 degrees, at the bottom, and each later seat adds 360/n. Example: with
		// four seats, seat 2 is at 0 degrees on the right and seat 3 at the top.
		double angle = Math.toRadians(-90 + (seat - 1) * 360.0 / n);
		float w = GameController.getWidth();
		float h = GameController.getHeight();
		// The ellipse keeps 40 points from the sides and 45 from the top and bottom.
		return CGPoint.ccp(w / 2 + (float) Math.cos(angle) * (w / 2 - 40), h / 2 + (float) Math.sin(angle) * (h / 2 - 45));
	}

	public static CGPoint avatarPos(PlayerSeatView seat) {
		return avatarPos(seat.seatPosition, BoardScreen.maxPlayerCountGame(GameController.currentGameId));
	}
}

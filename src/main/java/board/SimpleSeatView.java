package board;

import big.game.group.GameController;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import utils.CoordUtil;

/**
 * A seat view placed by SeatLayout: the avatar sits at the seat's place around the table and
 * the view shows itself once rendered. The seat classes of the boards extend it.
 */
public class SimpleSeatView extends PlayerSeatView {

	public SimpleSeatView() {
	}

	public SimpleSeatView(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}

	@Override
	public CGPoint getAvatarPos() {
		return SeatLayout.avatarPos(this);
	}

	@Override
	protected CGPoint getMesageBoxPos() {
		CGPoint pos = getAvatarPos();
		// The message box sits 40 points above the avatar.
		return CGPoint.ccp(pos.x, pos.y + 40);
	}

	/** Seats on the right half of the table put their status frame to the left of the avatar. */
	@Override
	public int getAlign() {
		// Avatars more than 60 points right of the centre count as the right half and get align
		// 10. All others get 9.
		return getAvatarPos().x > GameController.getWidth() / 2 + 60 ? 10 : 9;
	}

	@Override
	public void renderPlayer(CCNode parent, int zOrder, int tag) {
		super.renderPlayer(parent, zOrder, tag);
		// The base renders first. render then moves the avatar background to the seat's place and
		// shows the view.
		render();
	}

	@Override
	public void render() {
		if (avatarBg != null) {
			CoordUtil.setPos(avatarBg, getAvatarPos());
		}
		setVisible(true);
	}
}

package game.xam;

import board.Card;

import cardgame.CardGamePlayer;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * The seat of XamBoard (state 20). Besides the hand it shows a marker when the player has two
 * cards left and one when the player has declared xam.
 */
public class XamPlayer extends CardGamePlayer {
	private CCSprite	vitualCard;
	private CCSprite	xamReportMarker;

	public XamPlayer() {
	}

	public XamPlayer(int playerId, String nickname, byte levelType, byte seatPosition, long balanceAmount, int photoId, byte timerChannel, boolean isHost) {
		super(playerId, nickname, levelType, seatPosition, balanceAmount, photoId, timerChannel, isHost);
	}

	/** Puts every card of the hand at one point. */
	public void renderCardListAt(CGPoint pos) {
		for (int i = 0; i < cardList.size(); i++) {
			((Card) cardList.get(i)).setPosition(pos);
		}
	}

	/** Shows the "two cards left" marker beside the avatar. */
	public void renderVitualCard() {
		// The marker is made once and kept; later calls only show it again.
		if (vitualCard == null) {
			vitualCard = CCSprite.sprite("xam_two_cards.png");
			CGPoint pos = getAvatarPos();
			// Placed 35 below the avatar, opposite the xam marker 35 above.
			vitualCard.setPosition(pos.x, pos.y - 35);
			addChild(vitualCard, 20);
		}
		vitualCard.setVisible(true);
	}

	public void cleanupVitualCard() {
		if (vitualCard != null) {
			// Removed and nulled, so the next renderVitualCard rebuilds it at the avatar's current
			// position.
			removeChild(vitualCard, true);
			vitualCard = null;
		}
	}

	/** Shows or hides the marker of the player who declared xam. */
	public void renderXamReportVisible(boolean visible) {
		// Built on first use even when asked to hide, so later calls only toggle its visibility.
		if (xamReportMarker == null) {
			xamReportMarker = CCSprite.sprite("xam_report.png");
			CGPoint pos = getAvatarPos();
			xamReportMarker.setPosition(pos.x, pos.y + 35);
			addChild(xamReportMarker, 20);
		}
		xamReportMarker.setVisible(visible);
	}
}

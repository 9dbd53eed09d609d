package board;

import big.game.group.GameController;

import org.cocos2d.menus.CCMenu;

/**
 * A board that runs on BoardScreen alone: ready, start, end, chat, invite and leave come from
 * the base class. It gives the base the waiting menu it needs and seats the local player who
 * creates a table. Subclasses name their state in getBoardGameId and build their seat in
 * initPlayer.
 */
public class SimpleBoard extends BoardScreen {

	public SimpleBoard() {
		// An empty, hidden menu under menuTag at layerZ gives the base class the waitingMenu it
		// uses.
		waitingMenu = CCMenu.menu();
		waitingMenu.setVisible(false);
		addChild(waitingMenu, layerZ, menuTag);
	}

	@Override
	public PlayerSeatView initPlayer(int playerId, String name, byte levelType, byte seatPosition, long balance, int photoId, byte timerChannel, boolean isHost) {
		return new SimpleSeatView(playerId, name, levelType, seatPosition, balance, photoId, timerChannel, isHost);
	}

	@Override
	public void addHostPlayerToList() {
		long balance = GameController.goldMode ? GameController.userData.goldChips : GameController.userData.cash;
		// The local player always takes seat 1 as host, with level type 0 and timer channel 1. The
		// balance follows goldMode.
		PlayerSeatView host = initPlayer(GameController.userData.userId, GameController.userData.userName, (byte) 0, (byte) 1, balance,
				GameController.userData.avatarId, (byte) 1, true);
		players.addElement(host);
		host.renderPlayer(this, playerLayerZ, playerTag);
	}
}

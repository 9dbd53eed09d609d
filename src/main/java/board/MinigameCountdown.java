package board;

import org.cocos2d.nodes.CCSprite;

/**
 * The countdown of the tai/xiu minigame panel. It reports only to onReadyTXTimerTick, so it
 * never drives the ready countdown that shares its timer id.
 */
public class MinigameCountdown extends ReadyCountdown {

	public MinigameCountdown(BoardCallback owner, String timerId) {
		super(owner, timerId);
	}

	/** Builds the view on the given background sprite, with a label of the given font size. */
	public void initViewMiniGame(String sprite, int fontSize) {
		// No progress bar is built here, so setPercentage updates only the label.
		CCSprite background = CCSprite.sprite(sprite);
		background.setAnchorPoint(0.5f, 0.5f);
		addChild(background);
		addLabel(fontSize);
	}

	@Override
	protected void report(float elapsed) {
		// Only the report target differs from ReadyCountdown.
		owner.onReadyTXTimerTick(elapsed, timerId);
	}
}

package board;

import codec.StringDecoder;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;

/**
 * The countdown shown while the table waits for players to press ready. Once started it reports
 * the seconds elapsed to its owner on every engine tick; the owner answers with setPercentage,
 * giving the seconds that remain.
 */
public class ReadyCountdown extends CCNode {
	protected BoardCallback		owner;
	protected String			timerId;
	protected float				elapsed;
	protected CCProgressTimer	bar;
	protected CCLabel			label;

	public ReadyCountdown(BoardCallback owner, String timerId) {
		this.owner = owner;
		this.timerId = timerId;
	}

	public void initView() {
		bar = CCProgressTimer.progress("countdown_bar.png");
		bar.setType(1);
		bar.setPercentage(100f);
		bar.setAnchorPoint(0f, 0f);
		addChild(bar);
		addLabel(11);
	}

	protected void addLabel(int fontSize) {
		label = CCLabel.makeLabel("", StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), fontSize);
		label.setAnchorPoint(0.5f, 0f);
		addChild(label, 1);
	}

	public void start() {
		elapsed = 0f;
		// Unscheduling first keeps a restart from adding a second tick.
		unschedule("onCountdownTick");
		schedule("onCountdownTick", 0f);
	}

	public void stop() {
		unschedule("onCountdownTick");
	}

	public void onCountdownTick(float dt) {
		elapsed += dt;
		report(elapsed);
	}

	protected void report(float elapsed) {
		owner.onReadyTimerTick(elapsed, timerId);
	}

	/** Shows the seconds that remain; the bar is their share of the whole countdown. */
	public void setPercentage(float remainSeconds) {
		if (remainSeconds < 0) {
			remainSeconds = 0;
		}
		if (label != null) {
			// The value is rounded up, so 0.2 s left shows 1 and 0 shows only at the end.
			label.setString(String.valueOf((int) Math.ceil(remainSeconds)));
		}
		// The whole countdown is taken as remaining plus elapsed. Example: 6 s left after 4 s
		// gives 60 percent.
		if (bar != null && remainSeconds + elapsed > 0) {
			bar.setPercentage(remainSeconds * 100f / (remainSeconds + elapsed));
		}
	}
}

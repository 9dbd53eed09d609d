/*
 * One shared node, reached through getInstance, runs a single turn countdown at a time, and start
 * cancels any running one first. Listeners sit in a static copy-on-write list, so they may
 * register or leave during a tick, and registering one twice has no effect.
 */
package board;

import org.cocos2d.nodes.CCNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The per-turn countdown (not music). start(seat, seconds) counts the turn down on the engine
 * clock, reports each tick and, when time is up, the time-out to the registered TimerListeners.
 */
public class MusicPlayer extends CCNode {
	private static MusicPlayer			instance;
	private static List<TimerListener>	listeners	= new CopyOnWriteArrayList<TimerListener>();

	private int							timerIndex;
	private float						remainTime;
	private boolean						running;

	public static MusicPlayer getInstance() {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	public static void registerListener(TimerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(TimerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners get the full time at once, before the first engine tick arrives.
	 */
	public void start(int timerIndex, int timeLimit) {
		stop();
		this.timerIndex = timerIndex;
		this.remainTime = timeLimit;
		running = true;
		for (TimerListener l : listeners) {
			l.onTimerTick(timerIndex, remainTime);
		}
		schedule("onTurnTick", 0f);
	}

	public void stop() {
		if (running) {
			running = false;
			unschedule("onTurnTick");
			for (TimerListener l : listeners) {
				l.onTimerVisible(false);
			}
		}
	}

	public void onTurnTick(float dt) {
		if (!running) {
			return;
		}
		// Clamping keeps listeners from seeing a negative time: 0.01 s left with a tick of 0.016 s
		// reports 0, then the time-out.
		remainTime -= dt;
		if (remainTime < 0) {
			remainTime = 0;
		}
		for (TimerListener l : listeners) {
			l.onTimerTick(timerIndex, remainTime);
		}
		if (remainTime <= 0) {
			// The countdown is marked stopped before onTimeOut, so stop does not hide the timer
			// afterwards and a listener may call start again.
			running = false;
			unschedule("onTurnTick");
			for (TimerListener l : listeners) {
				l.onTimeOut(timerIndex);
			}
		}
	}
}

package board;

/**
 * Receives the per-turn countdown of MusicPlayer.
 */
public interface TimerListener {

	/**
	 * Called once, when the countdown reaches zero, after the last tick of 0.
	 */
	void onTimeOut(int timerIndex);

	void onTimerTick(int timerIndex, float remainTime);

	void onTimerVisible(boolean visible);
}

package board;

/**
 * Receives the ticks of the ready, table and minigame countdowns. Each tick passes the seconds
 * elapsed since start and the very timer id String the countdown was built with.
 */
public interface BoardCallback {

	/**
	 * Because timerId is the same object, an implementation can tell its timers apart with ==.
	 */
	void onReadyTimerTick(float elapsed, String timerId);

	void onTableTimerTick(float elapsed, String timerId);

	void onReadyTXTimerTick(float elapsed, String timerId);
}

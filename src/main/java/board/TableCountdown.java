package board;

/**
 * The countdown shown to a player who is ready while the others are not. It reports to
 * onTableTimerTick.
 */
public class TableCountdown extends ReadyCountdown {

	public TableCountdown(BoardCallback owner, String timerId) {
		super(owner, timerId);
	}

	@Override
	protected void report(float elapsed) {
		// Only the report target differs from ReadyCountdown.
		owner.onTableTimerTick(elapsed, timerId);
	}
}

package big.game.group;

/** Reconnect bookkeeping: requests sent since the last board reply (BoardScreen allows 3). */
public class NetworkState {
    /**
     * Static, so the count is shared by every screen and outlives any one board. Nothing here
     * resets it.
     */
    public static int reconnectAttempts;
}

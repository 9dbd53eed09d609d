package big.game.group;

/**
 * Where the game server is: the system properties session.host and session.port. The port is
 * kept in a short like GameController.sessionPort and read back unsigned.
 */
public class SessionConfig {
    public static String key = System.getProperty("session.host", "127.0.0.1");
    /**
     * Ports above 32767 wrap negative here, e.g. 50000 is kept as -15536. Readers mask the value
     * with 0xFFFF.
     */
    public static short port = (short) Integer.parseInt(System.getProperty("session.port", "23456"));
}

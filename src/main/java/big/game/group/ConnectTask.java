package big.game.group;

import java.io.IOException;

import big.core.net.message.ServerMessage;

/**
 * Opens the game-server socket off the engine thread. On success it becomes
 * GameController.connection and the waiting request goes out (MessageHandler.CONNECTED);
 * on failure the text names the server and the cause.
 */
public class ConnectTask implements Runnable {
    private final String host;
    private final int port;
    private final String serverName;

    public ConnectTask(GameController controller, String host, int port, String serverName) {
        this.host = host;
        this.port = port;
        this.serverName = serverName;
    }

    public void run() {
        try {
            ServerConnection connection = new ServerConnection(host, port);
            // Only a connection that claim accepts becomes GameController.connection. Any other
            // connection is closed at once, and nothing is posted.
            if (connection.claim()) {
                GameController.connection = connection;
                // Posting to the buffer lets the waiting request go out on the engine thread, not
                // on this one.
                MessageHandler.post(new ServerMessage(MessageHandler.CONNECTED, new byte[0]));
            } else {
                connection.closeConnection(-1);
            }
        } catch (IOException ex) {
            // The error has no status byte in front of it, because handle reads CONNECT_FAILED
            // with readString directly.
            ServerMessage text = new ServerMessage(0).writeString(serverName + ": " + ex.getMessage());
            MessageHandler.post(new ServerMessage(MessageHandler.CONNECT_FAILED, text.getData()));
        }
    }
}

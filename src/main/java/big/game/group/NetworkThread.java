/*
 * Runs a daemon loop that keeps pulling messages while running is set. When there is no connected
 * connection it sleeps on the shared lock for up to 20 ms and polls again; setRunning and onResume
 * wake it early. A read failure on the live connection marks it disconnected and posts a single
 * LOST message.
 */
package big.game.group;

import java.io.IOException;

import big.core.net.message.ServerMessage;

/**
 * Reads messages off GameController.connection and queues them in GameController.messageBuffer;
 * the engine thread hands them on (MessageHandler.processMessages from GameController.onTick).
 */
public class NetworkThread extends Thread {
    /**
     * Shared monitor that the idle wait sleeps on; notifying it cuts the 20 ms wait short.
     */
    private final Object lock;
    private volatile boolean running;

    public NetworkThread(Object lock) {
        this.lock = lock;
        setDaemon(true);
    }

    public void setRunning(boolean running) {
        this.running = running;
        onResume();
    }

    /**
     * True only while the flag is set and the thread has not ended.
     */
    public boolean isRuning() {
        return running && isAlive();
    }

    public void onResume() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void run() {
        while (running) {
            // Read once, so the receive and the later identity check use the same connection
            // object.
            ServerConnection connection = GameController.connection;
            if (connection == null || !connection.connected) {
                synchronized (lock) {
                    try {
                        // The timeout keeps the loop polling even if nothing notifies the lock.
                        lock.wait(20);
                    } catch (InterruptedException ex) {
                    }
                }
                continue;
            }
            try {
                ServerMessage message = connection.receive();
                if (message != null) {
                    MessageHandler.post(message);
                }
            } catch (IOException ex) {
                // lost unless the client closed it itself
                if (connection.connected && connection == GameController.connection) {
                    // Clearing the flag first makes later passes idle instead of reading again, so
                    // LOST is posted once per connection.
                    connection.connected = false;
                    MessageHandler.post(new ServerMessage(MessageHandler.LOST, new byte[0]));
                }
            }
        }
    }
}

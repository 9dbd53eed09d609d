/*
 * Shuts the shared spam socket: spamClosing is raised while it runs, a failure to close is
 * ignored, and afterwards the socket is dropped and spamActive is cleared.
 */
package big.game.group;

import java.io.IOException;

/** Closes GameController.spamSocket off the engine thread. */
public class CloseSpamTask implements Runnable {
    public CloseSpamTask(GameController controller) {
    }

    public void run() {
        GameController.spamClosing = true;
        try {
            if (GameController.spamSocket != null) {
                GameController.spamSocket.close();
            }
        } catch (IOException ex) {
        }
        GameController.spamSocket = null;
        GameController.spamActive = false;
        GameController.spamClosing = false;
    }
}

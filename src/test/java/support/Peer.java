/*
 * Connects to the server on loopback and starts a daemon reader thread that appends each decoded
 * message to got. The constructor then logs in and keeps the id from the reply. Callers send coded
 * messages and pick replies out of got by code, so messages from different moments can wait there
 * until taken.
 */
package support;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import big.core.net.message.ServerMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Another client of the server stand-in on its own socket, speaking ServerMessage; logged in on creation. */
public class Peer {
    public final List<ServerMessage> got = Collections.synchronizedList(new ArrayList<>());
    public final int id;
    private final Socket socket;
    private final DataOutputStream out;

    public Peer(int port, String name, String password) throws IOException {
        socket = new Socket("127.0.0.1", port);
        out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // The loop ends silently once reading throws, as when the socket closes.
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    got.add(ServerMessage.readFrom(in));
                }
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        // The login reply must open with status 0, followed by the peer's id.
        send(1, name, password, (byte) 2);
        ServerMessage reply = take(1);
        assertEquals(0, reply.readByte());
        id = reply.readInt();
    }

    public void send(int code, Object... args) throws IOException {
        ServerMessage m = new ServerMessage(code);
        for (Object a : args) {
            m.write(a);
        }
        // Locking on out keeps two concurrent sends from interleaving their bytes.
        synchronized (out) {
            m.writeTo(out);
        }
    }

    /** Waits for the next message with the code and takes it, its status byte read. */
    public ServerMessage await(int code) {
        ServerMessage m = take(code);
        // Reading the status byte here leaves the payload as the next thing read.
        m.readByte();
        return m;
    }

    private ServerMessage take(int code) {
        // t adds the 10 ms that pause returns each round, so the wait gives up after 500 rounds
        // and throws.
        for (int t = 0; t < 5000; t += pause()) {
            synchronized (got) {
                // Iterating a synchronized list needs its lock held, and returning right after the
                // remove avoids continuing over the changed list.
                for (ServerMessage m : got) {
                    if (m.code == code) {
                        got.remove(m);
                        return m;
                    }
                }
            }
        }
        throw new AssertionError("no " + code + " reached the peer");
    }

    /** One step of a wait; returns its milliseconds. Here real time passes and the app's looper stands. */
    protected int pause() {
        SystemClock.sleep(0);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 10;
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}

/*
 * Opens a TCP socket to the game server, frames outgoing requests as ServerMessages and rebuilds
 * incoming bytes into whole messages. A new connection puts itself in a static pending list while
 * its constructor connects. claim takes it off that list, and closeAllPendingConnection or
 * closeConnection close it there. Each send method builds a message from its code and arguments
 * and writes it under GameController.sendLock, or under the connection itself when that lock is
 * null. receive buffers what it reads and returns one message per call, or null after the 50 ms
 * read timeout.
 */
package big.game.group;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

import big.core.net.message.ServerMessage;

/**
 * The socket session with the game server (GameController.connection). Each send method writes
 * one ServerMessage with its own code; NetworkThread reads the replies through receive().
 */
public class ServerConnection {
    public static final int PING = 3, READY = 14, TURN = 16, TURN_CONFIRM = 17, CHAT = 20, END_GAME = 21,
            END_GAME_REQUEST = 22, TURN_BACK = 23, CHANGE_BET = 24, EXIT_GAME = 26, INVITE = 28, KICK = 29,
            ADD_CONTACT = 32, MAKE_FRIEND = 33, RECONNECT = 34, CHAT_ON_OFF = 35, MESSAGE_ON_OFF = 36,
            TREASURE_BONUS = 37, PLAYER_INFO = 88;

    public static int connectionIndex;
    // connections that a ConnectTask is still opening
    private static final Vector pending = new Vector();

    /**
     * Set only once the constructor has connected and got both streams; cleared by closeConnection
     * and by any failed write.
     */
    public boolean connected;
    /**
     * Created unconnected so the constructor can connect with its own 10 second timeout.
     */
    private final Socket socket = new Socket();
    private DataOutputStream out;
    private InputStream in;
    /**
     * Bytes read but not yet returned: possibly part of one message followed by the start of the
     * next.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final byte[] chunk = new byte[4096];

    /** Opens the socket; it stays in the pending list until ConnectTask hands it on. */
    public ServerConnection(String host, int port) throws IOException {
        // Listed before connecting, so closeAllPendingConnection can close the socket while
        // connect is still waiting.
        pending.addElement(this);
        socket.connect(new InetSocketAddress(host, port), 10000);
        // With this timeout a read waits at most 50 ms, so receive returns null instead of
        // blocking the reading thread.
        socket.setSoTimeout(50);
        out = new DataOutputStream(socket.getOutputStream());
        in = socket.getInputStream();
        connected = true;
    }

    /** Takes the connection out of the pending list; false if it was closed meanwhile. */
    public boolean claim() {
        // removeElement is false if the connection was already taken off the list by a close, so a
        // closed connection is never claimed.
        return pending.removeElement(this) && connected;
    }

    public static void closeAllPendingConnection() {
        while (!pending.isEmpty()) {
            ((ServerConnection) pending.remove(0)).closeConnection(-1);
        }
    }

    public void closeConnection(int reason) {
        connected = false;
        pending.removeElement(this);
        try {
            socket.close();
        } catch (IOException ex) {
        }
    }

    public void stop() {
        closeConnection(0);
    }

    /** The next whole message, or null when none arrived within the socket timeout. */
    public ServerMessage receive() throws IOException {
        while (true) {
            byte[] b = received.toByteArray();
            // The header holds the payload length, then the code. For a length of 5 and a buffer
            // of HEADER_SIZE + 8 bytes, the 5 payload bytes are returned and the last 3 bytes are
            // kept for the next call.
            if (b.length >= ServerMessage.HEADER_SIZE) {
                ServerMessage head = new ServerMessage(0, b);
                int length = head.readInt();
                int code = head.readInt();
                if (b.length >= ServerMessage.HEADER_SIZE + length) {
                    byte[] payload = new byte[length];
                    System.arraycopy(b, ServerMessage.HEADER_SIZE, payload, 0, length);
                    // The buffer is emptied and the bytes after this message are written back, so
                    // the start of the next message is not lost.
                    received.reset();
                    received.write(b, ServerMessage.HEADER_SIZE + length, b.length - ServerMessage.HEADER_SIZE - length);
                    return new ServerMessage(code, payload);
                }
            }
            int n;
            try {
                n = in.read(chunk);
            } catch (SocketTimeoutException ex) {
                // Any partial message stays in the buffer and is finished on a later call.
                return null;
            }
            if (n < 0) {
                // A negative count means the server closed the stream.
                throw new EOFException();
            }
            received.write(chunk, 0, n);
        }
    }

    /** Writes the message; it stays in GameController.pendingMessages until its reply arrives. */
    public void send(ServerMessage message) {
        // Both send paths take the same lock, so a message and raw bytes from sendData never
        // interleave on the stream.
        synchronized (GameController.sendLock != null ? GameController.sendLock : this) {
            try {
                // The message is listed before it is written, so it stays listed even when the
                // write fails.
                GameController.pendingMessages.addElement(message);
                message.writeTo(out);
            } catch (IOException ex) {
                // A failed write only clears connected; the IOException does not reach the caller.
                connected = false;
            }
        }
    }

    /**
     * Each argument is written in order by message.write, which chooses the encoding from the
     * argument's type.
     */
    private void send(int code, Object... args) {
        ServerMessage message = new ServerMessage(code);
        for (Object arg : args) {
            message.write(arg);
        }
        send(message);
    }

    /** Raw bytes that follow request 59 (its payload gives their count). */
    public void sendData(byte[] raw) {
        synchronized (GameController.sendLock != null ? GameController.sendLock : this) {
            try {
                out.write(raw);
                out.flush();
            } catch (IOException ex) {
                connected = false;
            }
        }
    }

    /** Re-arms both keep-alive countdowns, GameController.onTick's and the board's. */
    public void sendPingReq() {
        GameController.pingIntervalMs = 200000;
        GameController.reconnectTimeout = 20000;
        send(PING);
    }

    public void sendReadyPlay() {
        send(READY);
    }

    public void sendTurnPos(int status, byte[] data, int roundIndex) {
        send(TURN, status, data, roundIndex);
    }

    public void sendTurnPosReceivedConfirm(int roundIndex) {
        send(TURN_CONFIRM, roundIndex);
    }

    public void sendChatOnBoard(String text) {
        send(CHAT, text);
    }

    public void sendEndGame(int type, int state, byte[] data) {
        send(END_GAME, type, state, data);
    }

    public void sendEndGameRequest(int type) {
        send(END_GAME_REQUEST, type);
    }

    public void sendTurnBackReq() {
        send(TURN_BACK);
    }

    public void sendChangeBet(int amount) {
        send(CHANGE_BET, amount);
    }

    public void sendExitGame() {
        send(EXIT_GAME);
    }

    public void sendInvitePlayGame(int playerId, int bet, int gameState, int extra) {
        send(INVITE, playerId, bet, gameState, extra);
    }

    public void sendKickPlayer(int playerId) {
        send(KICK, playerId);
    }

    public void sendAddToContactList(int playerId) {
        send(ADD_CONTACT, playerId);
    }

    public void sendMakeFriendRequestReq(int myId, int playerId) {
        send(MAKE_FRIEND, myId, playerId);
    }

    public void sendReconnectReq(boolean full) {
        // The attempt is counted before sending, even if the write then fails.
        NetworkState.reconnectAttempts++;
        send(RECONNECT, full);
    }

    public void sendOnOffChatOnBoardReq(int onOff, int playerId) {
        send(CHAT_ON_OFF, onOff, playerId);
    }

    public void sendOnOffMessageOnBoardReq(int onOff) {
        send(MESSAGE_ON_OFF, onOff);
    }

    public void sendReceiveBonusTimeTreasureReq() {
        send(TREASURE_BONUS);
    }

    public void sendGetGamePlayerInfo(int playerId, byte gameState) {
        send(PLAYER_INFO, playerId, gameState);
    }
}

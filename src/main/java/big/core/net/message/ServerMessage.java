/*
 * Builds and parses framed game-server messages. An outgoing message starts with the code-only
 * constructor and grows an in-memory buffer through the chainable write methods; writeTo then
 * sends the length, the code and the payload. An incoming message comes from readFrom, which wraps
 * the received payload, and the read methods walk it with a cursor in the order the sender wrote
 * it. The reader and writer for each type use the same byte layout.
 */
package big.core.net.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One message between the client and the game server: an int code and a byte payload.
 * On the wire: int payload length, int code, payload (big-endian). Inside the payload a string is
 * an unsigned short byte count and UTF-8 bytes, a byte array an int count and the bytes, a boolean
 * one byte.
 */
public class ServerMessage {
    /**
     * Two ints precede the payload: its length and the code.
     */
    public static final int HEADER_SIZE = 8;

    public int code;
    private byte[] data;
    private int pos;
    /**
     * Set only by the code-only constructor; getData prefers it, so a built message sends what was
     * written.
     */
    private ByteArrayOutputStream buffer;

    public ServerMessage(int code) {
        this.code = code;
        buffer = new ByteArrayOutputStream();
    }

    public ServerMessage(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public byte[] getData() {
        return buffer != null ? buffer.toByteArray() : data;
    }

    public int remaining() {
        // A message built for writing has no data, so it reports 0 left.
        return data == null ? 0 : data.length - pos;
    }

    public byte readByte() {
        return data[pos++];
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public short readShort() {
        // The high byte keeps its sign and the low byte is masked; bytes 0x01, 0x02 give 258.
        return (short) ((readByte() << 8) | (readByte() & 0xFF));
    }

    public int readInt() {
        // Masking the low half stops its sign from spreading: halves 0x0000 and 0xFFFF give 65535,
        // not -1.
        return (readShort() << 16) | (readShort() & 0xFFFF);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public String readString() {
        // Read as unsigned, so a string may hold up to 65535 bytes.
        int n = readShort() & 0xFFFF;
        String s = new String(data, pos, n, StandardCharsets.UTF_8);
        pos += n;
        return s;
    }

    public byte[] readBytes() {
        int n = readInt();
        byte[] b = new byte[n];
        System.arraycopy(data, pos, b, 0, n);
        pos += n;
        return b;
    }

    public int[] readInts() {
        // The count is one unsigned byte, written by writeInts with writeByte.
        int[] a = new int[readByte() & 0xFF];
        for (int i = 0; i < a.length; i++) {
            a[i] = readInt();
        }
        return a;
    }

    public ServerMessage writeByte(int v) {
        buffer.write(v);
        return this;
    }

    public ServerMessage writeBoolean(boolean v) {
        return writeByte(v ? 1 : 0);
    }

    public ServerMessage writeShort(int v) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so v >> 8 then v writes the high
        // byte and then the low byte; 258 becomes 0x01, 0x02.
        return writeByte(v >> 8).writeByte(v);
    }

    public ServerMessage writeInt(int v) {
        return writeShort(v >> 16).writeShort(v);
    }

    public ServerMessage writeLong(long v) {
        return writeInt((int) (v >> 32)).writeInt((int) v);
    }

    public ServerMessage writeString(String s) {
        // A null string is sent as an empty one, a zero length with no bytes.
        byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        writeShort(b.length);
        buffer.write(b, 0, b.length);
        return this;
    }

    public ServerMessage writeBytes(byte[] b) {
        if (b == null) {
            b = new byte[0];
        }
        writeInt(b.length);
        buffer.write(b, 0, b.length);
        return this;
    }

    public ServerMessage writeInts(int[] a) {
        writeByte(a.length);
        for (int v : a) {
            writeInt(v);
        }
        return this;
    }

    /** Writes a request argument by its type. */
    public ServerMessage write(Object o) {
        // Boxed types pick the matching writer; null writes nothing, and any other object is sent
        // as its toString text.
        if (o instanceof Integer) {
            writeInt((Integer) o);
        } else if (o instanceof Long) {
            writeLong((Long) o);
        } else if (o instanceof String) {
            writeString((String) o);
        } else if (o instanceof Byte) {
            writeByte((Byte) o);
        } else if (o instanceof Boolean) {
            writeBoolean((Boolean) o);
        } else if (o instanceof Short) {
            writeShort((Short) o);
        } else if (o instanceof byte[]) {
            writeBytes((byte[]) o);
        } else if (o instanceof int[]) {
            writeInts((int[]) o);
        } else if (o != null) {
            writeString(o.toString());
        }
        return this;
    }

    public void writeTo(DataOutputStream os) throws IOException {
        byte[] payload = getData();
        // The length goes first, matching the order readFrom reads.
        os.writeInt(payload.length);
        os.writeInt(code);
        os.write(payload);
        os.flush();
    }

    public static ServerMessage readFrom(DataInputStream is) throws IOException {
        int length = is.readInt();
        int code = is.readInt();
        byte[] payload = new byte[length];
        // readFully blocks until the whole payload has arrived, or throws EOFException if the
        // stream ends first.
        is.readFully(payload);
        return new ServerMessage(code, payload);
    }
}

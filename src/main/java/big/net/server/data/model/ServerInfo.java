package big.net.server.data.model;

/**
 * One game server of the server list: id, shown name, host and port.
 */
public class ServerInfo {
    public int id;
    public String name;
    public String host;
    /**
     * A short, so values above 32767 read back negative unless masked with 0xFFFF.
     */
    public short port;
}

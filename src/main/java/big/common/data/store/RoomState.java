package big.common.data.store;

/**
 * The last request sent while connected, kept for a resend or a reconnect.
 */
public class RoomState {
    public int requestCode;
    public int roomId;
    public int tableId;
    public int extra;

    /**
     * Same argument order as set: request code, room, table, extra.
     */
    public RoomState(final int requestCode, final int roomId, final int tableId, final int extra) {
        this.set(requestCode, roomId, tableId, extra);
    }

    /**
     * Overwrites all four fields, so nothing of an earlier request stays.
     */
    public void set(final int requestCode, final int roomId, final int tableId, final int extra) {
        this.requestCode = requestCode;
        this.roomId = roomId;
        this.tableId = tableId;
        this.extra = extra;
    }
}

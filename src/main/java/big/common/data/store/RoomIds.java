package big.common.data.store;

/**
 * Room ids shared by the request path: defaultRoomId is the room the next request is recorded
 * against.
 */
public class RoomIds {
    /**
     * Static and shared by every caller; 0 until first assigned.
     */
    public static int defaultRoomId;
}

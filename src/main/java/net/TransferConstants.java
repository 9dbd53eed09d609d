package net;

import big.core.net.message.ServerMessage;

/** Sizes of the message framing, for upload progress. */
public class TransferConstants {
    /**
     * The value is copied from ServerMessage when this class is first loaded.
     */
    public static int HEADER_SIZE = ServerMessage.HEADER_SIZE;
}

package big.game.group;

/**
 * Receives the bytes of a photo taken by CameraCapture or picked with FileListPicker.
 */
public interface MediaDataReceiver {
    void setCameraData(int type, Object data);

    /**
     * For a picked file, type is the value set with FileListPicker.setType, passed back unchanged.
     */
    void setListFileData(int type, Object data);
}

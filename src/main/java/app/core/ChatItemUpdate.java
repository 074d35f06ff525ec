package app.core;

/**
 * The file of a file message: its thumbnail, type, local copy and swift path, and the row id of
 * the message it belongs to.
 */
public class ChatItemUpdate {
    public String thumbnailPath;
    public String fileType;
    public String localFilePath;
    public String swiftPath;
    public long messageRowId;
    /** The message's text and content type, for the actions on a selected message. */
    public String text;
    public String contentType;

    public ChatItemUpdate(String thumbnailPath, String fileType, String localFilePath, String swiftPath, long messageRowId) {
        this.thumbnailPath = thumbnailPath;
        this.fileType = fileType;
        this.localFilePath = localFilePath;
        this.swiftPath = swiftPath;
        this.messageRowId = messageRowId;
    }
}

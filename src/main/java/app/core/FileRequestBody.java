package app.core;

/** A file's bytes sent as they are, with the file's content type. */
public final class FileRequestBody implements RequestBody3 {
    private final String contentType;
    private final byte[] content;

    public FileRequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public Object getContent() {
        return content;
    }

    @Override
    public boolean isText() {
        return false;
    }
}

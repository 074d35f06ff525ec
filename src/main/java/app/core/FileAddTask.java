package app.core;

/** Stores a message's file and gives its row id. */
public final class FileAddTask implements AsyncTask2.Worker<Long> {
    private final FileMessageRepository files;
    private final ChatItemUpdate file;
    private final long messageRowId;

    public FileAddTask(FileMessageRepository files, ChatItemUpdate file, long messageRowId) {
        this.files = files;
        this.file = file;
        this.messageRowId = messageRowId;
    }

    @Override
    public Long execute() {
        file.messageRowId = messageRowId;
        return files.add(file);
    }
}

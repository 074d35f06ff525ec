package com.dorrifen.banking.commons.files;

import java.io.File;
import java.util.EventObject;

/**
 * The outcome of a file action: the file it gave, or the error that stopped it.
 */
public final class FileEvent extends EventObject {
    private final File file;
    private final Exception error;

    public FileEvent(Object source, File file) {
        super(source);
        this.file = file;
        this.error = null;
    }

    public FileEvent(Object source, Exception error) {
        super(source);
        this.file = null;
        this.error = error;
    }

    public File getFile() {
        return file;
    }

    public Exception getError() {
        return error;
    }
}

package com.evdedex.messaging.background.filesharing;

/**
 * The kinds of file a consumer may send: the document picker's list (pdf, docx, pptx, xlsx, jpg,
 * jpeg, png, gif). Anything else is UNKNOWN, which the conversation refuses.
 */
public enum FileSharingType {
    JPG("jpg", CommonFileType.IMAGE),
    JPEG("jpeg", CommonFileType.IMAGE),
    PNG("png", CommonFileType.IMAGE),
    GIF("gif", CommonFileType.IMAGE),
    PDF("pdf", CommonFileType.DOCUMENT),
    DOCX("docx", CommonFileType.DOCUMENT),
    PPTX("pptx", CommonFileType.DOCUMENT),
    XLSX("xlsx", CommonFileType.DOCUMENT),
    UNKNOWN("", CommonFileType.UNKNOWN);

    public enum CommonFileType {
        IMAGE, DOCUMENT, UNKNOWN
    }

    private final String extension;
    private final CommonFileType commonFileType;

    FileSharingType(String extension, CommonFileType commonFileType) {
        this.extension = extension;
        this.commonFileType = commonFileType;
    }

    public CommonFileType getCommonFileType() {
        return commonFileType;
    }

    /** The type of a file extension (any case); UNKNOWN for one outside the list. */
    public static FileSharingType fromExtension(String extension) {
        if (extension != null && !extension.isEmpty()) {
            for (FileSharingType type : values()) {
                if (type.extension.equalsIgnoreCase(extension)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}

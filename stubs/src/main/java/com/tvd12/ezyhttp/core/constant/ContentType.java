// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.constant;

import java.util.Locale;

/**
 * Common MIME types and the file extensions they go with.
 */
public enum ContentType {
    APPLICATION_OCTET_STREAM("application/octet-stream", "bin"),
    APPLICATION_JSON("application/json", "json"),
    TEXT_PLAIN("text/plain", "txt", "text", "log", "properties", "sql"),
    TEXT_HTML("text/html", "html", "htm"),
    TEXT_CSS("text/css", "css"),
    TEXT_CSV("text/csv", "csv"),
    TEXT_JAVASCRIPT("text/javascript", "js"),
    XML("application/xml", "xml"),
    PDF("application/pdf", "pdf"),
    ZIP("application/zip", "zip"),
    JAR("application/java-archive", "jar"),
    PNG("image/png", "png"),
    JPEG("image/jpeg", "jpg", "jpeg"),
    GIF("image/gif", "gif"),
    WEBP("image/webp", "webp"),
    SVG("image/svg+xml", "svg"),
    ICO("image/x-icon", "ico"),
    MP3("audio/mpeg", "mp3"),
    MP4("video/mp4", "mp4"),
    WEBM("video/webm", "webm");

    private final String value;
    private final String[] extensions;

    ContentType(String value, String... extensions) {
        this.value = value;
        this.extensions = extensions;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type of a file extension (with or without its dot, any case); unknown or null gives
     * APPLICATION_OCTET_STREAM.
     */
    public static ContentType ofExtension(String extension) {
        if (extension != null) {
            String name = extension.startsWith(".") ? extension.substring(1) : extension;
            for (ContentType type : values()) {
                for (String candidate : type.extensions) {
                    if (candidate.equals(name.toLowerCase(Locale.ROOT))) {
                        return type;
                    }
                }
            }
        }
        return APPLICATION_OCTET_STREAM;
    }
}

package org.mideto.ezyplatform.service;

import java.io.File;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.UUID;

import org.mideto.ezyplatform.manager.FileSystemManager;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.util.MediaTypes;

/**
 * Where media files are kept: upload/&lt;folder of the media type&gt;/&lt;media name&gt; under the
 * home, for example upload/images/3f2a....png.
 */
public class MediaFileService {

    public static final String FOLDER_UPLOAD = "upload";
    public static final String FOLDER_TEMPORARY = ".tmp";

    protected final FileSystemManager fileSystemManager;

    public MediaFileService(FileSystemManager fileSystemManager) {
        this.fileSystemManager = fileSystemManager;
    }

    public File getMediaFolder(String mediaType) {
        return fileSystemManager.concatWithEzyHome(
            Paths.get(FOLDER_UPLOAD, MediaTypes.getMediaFolder(mediaType))
        );
    }

    public File getMediaFilePath(MediaModel media) {
        return new File(getMediaFolder(media.getTypeText()), media.getName());
    }

    /**
     * A new file name under the upload folder for a file being received, before its type is
     * known.
     */
    public File newTemporaryFile() {
        return fileSystemManager.concatWithEzyHome(
            Paths.get(FOLDER_UPLOAD, FOLDER_TEMPORARY, UUID.randomUUID().toString())
        );
    }

    /**
     * A new unique name keeping the extension of the original name (in lower case), for example
     * "9b1d...e4.png" for "Photo.PNG".
     */
    public String newMediaFileName(String originalName) {
        return UUID.randomUUID().toString().replace("-", "") + getExtension(originalName);
    }

    /**
     * The name a replaced file is kept under: the media name with the time before its extension.
     */
    public String newReplacedMediaFileName(String mediaName, long time) {
        String extension = getExtension(mediaName);
        return mediaName.substring(0, mediaName.length() - extension.length())
            + "-" + time + extension;
    }

    private static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex <= 0 || dotIndex == fileName.length() - 1) {
            return "";
        }
        String extension = fileName.substring(dotIndex + 1).toLowerCase(Locale.ENGLISH);
        return extension.matches("[a-z0-9]{1,10}") ? "." + extension : "";
    }
}

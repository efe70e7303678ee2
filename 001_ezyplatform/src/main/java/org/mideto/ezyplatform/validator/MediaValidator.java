package org.mideto.ezyplatform.validator;

import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.core.util.FileSizes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;
import org.mideto.ezyplatform.constant.CommonConstants;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.service.DefaultMediaService;
import org.mideto.ezyplatform.service.SettingService;

/**
 * Checks of media and of uploaded media files. The limits of an upload are the admin's settings
 * (admin_...) when an admin uploads and the web's (web_...) otherwise: the accepted MIME types
 * (images when none are stored), the maximum file size (5MB) and the maximum image size (1MB).
 */
public class MediaValidator {

    protected final TikaConfig tika;
    protected final DefaultMediaService mediaService;
    protected final SettingService settingService;

    public MediaValidator(
        TikaConfig tika,
        DefaultMediaService mediaService,
        SettingService settingService
    ) {
        this.tika = tika;
        this.mediaService = mediaService;
        this.settingService = settingService;
    }

    /**
     * @return the id of the user's media of that name
     * @throws HttpNotFoundException ({"media": "notFound"}) when there is no such media
     * @throws HttpForbiddenException ({"media": "notOwner"}) when another owns it
     */
    public long validateOwnerUserMedia(long userId, String mediaName) {
        MediaModel media = mediaService.getMediaByName(mediaName);
        if (media == null) {
            throw new HttpNotFoundException(Collections.singletonMap("media", "notFound"));
        }
        if (media.getOwnerUserId() != userId) {
            throw new HttpForbiddenException(Collections.singletonMap("media", "notOwner"));
        }
        return media.getId();
    }

    /**
     * The MIME type of the file's content, the name helping when the content is not enough.
     */
    public String detectMimeType(File file, String fileName) {
        Metadata metadata = new Metadata();
        if (fileName != null) {
            metadata.set(TikaCoreProperties.RESOURCE_NAME_KEY, fileName);
        }
        try (
            InputStream inputStream =
                new BufferedInputStream(Files.newInputStream(file.toPath()))
        ) {
            return tika.getDetector().detect(inputStream, metadata).toString();
        } catch (IOException e) {
            throw new UncheckedIOException("can not read: " + file, e);
        }
    }

    /**
     * @throws HttpBadRequestException ({"mimeType": "notAccepted"}) for a type that is not
     *     accepted, or not an image for an avatar; ({"fileSize": "tooLarge"}) over the limit
     */
    public void validateMediaFile(
        long byAdminId,
        String mimeType,
        long fileSize,
        boolean avatar
    ) {
        String prefix = byAdminId > 0 ? "admin" : "web";
        Set<String> acceptedMimeTypes = settingService.getSetStringValue(
            prefix + "_accepted_media_mime_types"
        );
        if (acceptedMimeTypes == null || acceptedMimeTypes.isEmpty()) {
            acceptedMimeTypes = CommonConstants.DEFAULT_ACCEPTED_IMAGE_TYPES;
        }
        boolean image = mimeType.startsWith("image/");
        if (!acceptedMimeTypes.contains(mimeType) || (avatar && !image)) {
            throw new HttpBadRequestException(
                Collections.singletonMap("mimeType", "notAccepted")
            );
        }
        long maxFileSize = image
            ? getByteSize(prefix + "_max_upload_image_file_size", "1MB")
            : getByteSize(prefix + "_max_upload_file_size", "5MB");
        if (fileSize > maxFileSize) {
            throw new HttpBadRequestException(Collections.singletonMap("fileSize", "tooLarge"));
        }
    }

    private long getByteSize(String settingName, String defaultValue) {
        String value = settingService.getTextValue(settingName, defaultValue);
        try {
            return FileSizes.toByteSize(value);
        } catch (Exception e) {
            return FileSizes.toByteSize(defaultValue);
        }
    }
}

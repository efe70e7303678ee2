package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;

import java.util.Collections;

import org.apache.tika.config.TikaConfig;
import org.mideto.ezyplatform.admin.service.AdminMediaService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.validator.MediaValidator;

/**
 * The shared media checks with the admin's settings, and the checks of an admin's own media.
 */
@EzySingleton
public class AdminMediaValidator extends MediaValidator {

    public AdminMediaValidator(
        TikaConfig tika,
        AdminMediaService mediaService,
        AdminSettingService settingService
    ) {
        super(tika, mediaService, settingService);
    }

    /**
     * @throws HttpNotFoundException ({"media": "notFound"}) when there is no such media
     * @throws HttpForbiddenException ({"media": "notOwner"}) when another owns it
     */
    public void validateOwnerAdminMedia(long adminId, long mediaId) {
        validateOwnerAdmin(adminId, mediaService.getMediaById(mediaId));
    }

    /**
     * As validateOwnerAdminMedia, by the media's name.
     */
    public void validateAdminMedia(long adminId, String mediaName) {
        validateOwnerAdmin(adminId, mediaService.getMediaByName(mediaName));
    }

    /**
     * As validateOwnerAdminMedia.
     */
    public void validateAdminMedia(long adminId, long mediaId) {
        validateOwnerAdminMedia(adminId, mediaId);
    }

    /**
     * @return the media of the id
     * @throws HttpNotFoundException ({"media": "notFound"}) when there is no such media
     */
    public MediaModel validateMediaId(long mediaId) {
        MediaModel media = mediaService.getMediaById(mediaId);
        if (media == null) {
            throw new HttpNotFoundException(Collections.singletonMap("media", "notFound"));
        }
        return media;
    }

    private static void validateOwnerAdmin(long adminId, MediaModel media) {
        if (media == null) {
            throw new HttpNotFoundException(Collections.singletonMap("media", "notFound"));
        }
        if (media.getOwnerAdminId() != adminId) {
            throw new HttpForbiddenException(Collections.singletonMap("media", "notOwner"));
        }
    }
}

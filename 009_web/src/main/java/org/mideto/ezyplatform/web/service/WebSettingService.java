package org.mideto.ezyplatform.web.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.MutableSettingService;
import org.mideto.ezyplatform.web.concurrent.WebScheduler;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.converter.WebModelToEntityConverter;
import org.mideto.ezyplatform.web.manager.WebFileSystemManager;
import org.mideto.ezyplatform.web.repo.WebSettingRepository;

/**
 * The web's settings, with the web scheduler for the watchers and cached values.
 */
@Service
public class WebSettingService extends MutableSettingService {

    public WebSettingService(
        WebScheduler scheduler,
        ObjectMapper objectMapper,
        WebFileSystemManager fileSystemManager,
        WebSettingRepository settingRepository,
        WebEntityToModelConverter entityToModelConverter,
        WebModelToEntityConverter modelToEntityConverter
    ) {
        super(
            scheduler,
            objectMapper,
            fileSystemManager,
            settingRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }

    /**
     * Whether users may make their media files smaller (set by the admin); false when unset.
     */
    public boolean isAllowReduceMediaFileSize() {
        return getBooleanValue("web_allow_media_file_size_reduction");
    }
}

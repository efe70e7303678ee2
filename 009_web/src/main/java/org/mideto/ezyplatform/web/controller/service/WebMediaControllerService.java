/*
 * Web module's media controller service. Its constructor hands the web-side beans to the shared
 * MediaControllerService, which then does all inherited media work with them. The one added method
 * asks the base class for a media's details and looks the media up again by name for its update
 * time. It then shapes both into a MediaDetailsResponse with the web converter.
 */
package org.mideto.ezyplatform.web.controller.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.stream.EzyInputStreamLoader;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.core.resources.ResourceDownloadManager;

import java.util.function.Predicate;

import org.mideto.ezyplatform.controller.service.MediaControllerService;
import org.mideto.ezyplatform.model.MediaDetailsModel;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.web.converter.WebModelToResponseConverter;
import org.mideto.ezyplatform.web.converter.WebRequestToModelConverter;
import org.mideto.ezyplatform.web.event.WebEventHandlerManager;
import org.mideto.ezyplatform.web.manager.WebFileSystemManager;
import org.mideto.ezyplatform.web.manager.WebMediaUpDownloaderManager;
import org.mideto.ezyplatform.web.pagination.WebDataMetaPaginationParameterConverter;
import org.mideto.ezyplatform.web.pagination.WebMediaPaginationParameterConverter;
import org.mideto.ezyplatform.web.response.MediaDetailsResponse;
import org.mideto.ezyplatform.web.service.WebMediaFileService;
import org.mideto.ezyplatform.web.service.WebMediaService;
import org.mideto.ezyplatform.web.service.WebPaginationDataMetaService;
import org.mideto.ezyplatform.web.service.WebPaginationMediaService;
import org.mideto.ezyplatform.web.service.WebSettingService;
import org.mideto.ezyplatform.web.validator.WebCommonValidator;
import org.mideto.ezyplatform.web.validator.WebMediaValidator;

/**
 * Web side of media handling: the shared media logic with the web's beans, and the media details
 * in the web's response shape.
 */
@EzySingleton
public class WebMediaControllerService extends MediaControllerService {

    /**
     * This is the same object given to the base class as modelToResponseConverter, kept with its
     * web type so that the two-argument toResponse below can be called on it.
     */
    private final WebModelToResponseConverter webModelToResponseConverter;

    public WebMediaControllerService(
        HttpClient httpClient,
        WebEventHandlerManager eventHandlerManager,
        WebFileSystemManager fileSystemManager,
        EzyInputStreamLoader inputStreamLoader,
        WebMediaUpDownloaderManager mediaUpDownloaderManager,
        ObjectMapper objectMapper,
        ResourceDownloadManager resourceDownloadManager,
        EzySingletonFactory singletonFactory,
        WebMediaService mediaService,
        WebMediaFileService mediaFileService,
        WebPaginationDataMetaService paginationDataMetaService,
        WebPaginationMediaService paginationMediaService,
        WebSettingService settingService,
        WebCommonValidator commonValidator,
        WebMediaValidator mediaValidator,
        WebDataMetaPaginationParameterConverter dataMetaPaginationParameterConverter,
        WebMediaPaginationParameterConverter mediaPaginationParameterConverter,
        WebModelToResponseConverter modelToResponseConverter,
        WebRequestToModelConverter requestToModelConverter
    ) {
        // All nineteen arguments go to the base constructor unchanged and in the order they
        // arrive.
        super(
            httpClient,
            eventHandlerManager,
            fileSystemManager,
            inputStreamLoader,
            mediaUpDownloaderManager,
            objectMapper,
            resourceDownloadManager,
            singletonFactory,
            mediaService,
            mediaFileService,
            paginationDataMetaService,
            paginationMediaService,
            settingService,
            commonValidator,
            mediaValidator,
            dataMetaPaginationParameterConverter,
            mediaPaginationParameterConverter,
            modelToResponseConverter,
            requestToModelConverter
        );
        // This is stored after super() returns, because a constructor may touch its own fields
        // only after the superclass constructor has run.
        this.webModelToResponseConverter = modelToResponseConverter;
    }

    /**
     * The lookup, the condition and the details event run in the base class; the update time is
     * the media's.
     */
    public MediaDetailsResponse getWebMediaDetailsByName(
        long userId,
        String mediaName,
        Predicate<MediaModel> validMediaCondition
    ) {
        // The details are fetched first, so the name lookup below runs only if this call returns.
        MediaDetailsModel details = getMediaDetailsByName(
            0L,
            userId,
            mediaName,
            validMediaCondition
        );
        // This is a second lookup by the same name, and it is used only for the update time.
        MediaModel media = mediaService.getMediaByName(mediaName);
        // A null result from the lookup sends 0L as the update time instead of throwing a
        // NullPointerException.
        return webModelToResponseConverter.toResponse(
            details,
            media != null ? media.getUpdatedAt() : 0L
        );
    }
}

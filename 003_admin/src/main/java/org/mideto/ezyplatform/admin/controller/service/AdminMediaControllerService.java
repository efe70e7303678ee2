/*
 * Admin-side layer over the shared MediaControllerService. The constructor hands the full set of
 * collaborators to the superclass and keeps three of them for its own methods. Media details come
 * from the inherited getMediaDetailsById and are wrapped by AdminMediaModelDecorator. Media lists
 * are paged through PaginationModelFetchers with the admin pagination service and converter, then
 * decorated together with the admin id. The class is registered as an @EzySingleton.
 */
package org.mideto.ezyplatform.admin.controller.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.stream.EzyInputStreamLoader;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.core.resources.ResourceDownloadManager;

import java.util.function.Predicate;

import org.mideto.ezyplatform.admin.controller.decorator.AdminMediaModelDecorator;
import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.converter.AdminRequestToModelConverter;
import org.mideto.ezyplatform.admin.event.AdminEventHandlerManager;
import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.admin.manager.AdminMediaUpDownloaderManager;
import org.mideto.ezyplatform.admin.pagination.AdminDataMetaPaginationParameterConverter;
import org.mideto.ezyplatform.admin.pagination.AdminMediaPaginationParameterConverter;
import org.mideto.ezyplatform.admin.response.AdminMediaDetailsResponse;
import org.mideto.ezyplatform.admin.response.AdminMediaResponse;
import org.mideto.ezyplatform.admin.service.AdminMediaFileService;
import org.mideto.ezyplatform.admin.service.AdminMediaService;
import org.mideto.ezyplatform.admin.service.AdminPaginationDataMetaService;
import org.mideto.ezyplatform.admin.service.AdminPaginationMediaService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;
import org.mideto.ezyplatform.admin.validator.AdminMediaValidator;
import org.mideto.ezyplatform.controller.service.MediaControllerService;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.MediaFilter;
import org.mideto.ezyplatform.pagination.PaginationModelFetchers;

@EzySingleton
public class AdminMediaControllerService extends MediaControllerService {

    /**
     * These fields hold the same instances that were passed to super. The admin methods and the
     * inherited code therefore work against the same pagination service and converter.
     */
    private final AdminPaginationMediaService paginationMediaService;
    private final AdminMediaModelDecorator mediaModelDecorator;
    private final AdminMediaPaginationParameterConverter mediaPaginationParameterConverter;

    /**
     * The parameter order here differs from the order of the super call. When a dependency is
     * added, it must go both into this list and into its matching position in the superclass
     * constructor.
     */
    public AdminMediaControllerService(
        HttpClient httpClient,
        AdminEventHandlerManager eventHandlerManager,
        AdminFileSystemManager fileSystemManager,
        AdminMediaUpDownloaderManager mediaUpDownloaderManager,
        ResourceDownloadManager resourceDownloadManager,
        AdminMediaService mediaService,
        AdminMediaFileService mediaFileService,
        AdminPaginationDataMetaService paginationDataMetaService,
        AdminPaginationMediaService paginationMediaService,
        AdminSettingService settingService,
        AdminMediaModelDecorator mediaModelDecorator,
        AdminCommonValidator commonValidator,
        AdminMediaValidator mediaValidator,
        AdminDataMetaPaginationParameterConverter dataMetaPaginationParameterConverter,
        AdminMediaPaginationParameterConverter mediaPaginationParameterConverter,
        AdminModelToResponseConverter modelToResponseConverter,
        AdminRequestToModelConverter requestToModelConverter,
        EzySingletonFactory singletonFactory,
        EzyInputStreamLoader inputStreamLoader,
        ObjectMapper objectMapper
    ) {
        // Arguments are passed by position in the superclass's own order. For example,
        // inputStreamLoader, objectMapper and singletonFactory move ahead of the services.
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
        // Java requires super to run first. These fields are therefore still null while the
        // superclass constructor runs and are set only after it returns.
        this.paginationMediaService = paginationMediaService;
        this.mediaModelDecorator = mediaModelDecorator;
        this.mediaPaginationParameterConverter
            = mediaPaginationParameterConverter;
    }

    /**
     * Calls the inherited details lookup with byAdminId, a fixed 0 in the second position, the
     * media id and the caller's predicate, which is handed through unchanged. Only the result is
     * converted to the admin details response.
     */
    public AdminMediaDetailsResponse getAdminMediaDetailsById(
        long byAdminId,
        long mediaId,
        Predicate<MediaModel> validMediaCondition
    ) {
        return mediaModelDecorator.decorate(
            getMediaDetailsById(
                byAdminId,
                0,
                mediaId,
                validMediaCondition
            )
        );
    }

    /**
     * The filter comes from the caller and is not narrowed by adminId. The admin id is used only
     * by the decorator after the page has been fetched.
     */
    public PaginationModel<AdminMediaResponse> getAdminMediaList(
        long adminId,
        MediaFilter filter,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // The sort order, the page tokens, the lastPage flag and the limit pass unchanged to
        // PaginationModelFetchers, which pairs the paging service with the converter that reads
        // those tokens.
        PaginationModel<MediaModel> pagination =
            PaginationModelFetchers
                .getPaginationModelBySortOrder(
                    paginationMediaService,
                    mediaPaginationParameterConverter,
                    filter,
                    sortOrder,
                    nextPageToken,
                    prevPageToken,
                    lastPage,
                    limit
                );
        // The decorator receives the admin id along with the MediaModel page, so each
        // AdminMediaResponse is built with knowledge of the requesting admin.
        return mediaModelDecorator.decorateToAdminMediaPaginationResponse(
            adminId,
            pagination
        );
    }
}

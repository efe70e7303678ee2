/*
 * Gives the shared media logic of DefaultMediaService the admin's file system manager, data meta
 * and unique data services, media repository and three converters. It adds no behaviour of its
 * own.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.converter.AdminResultToModelConverter;
import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.admin.repo.AdminMediaRepository;
import org.mideto.ezyplatform.service.DefaultMediaService;

/**
 * Admin binding of the default media service.
 */
@Service
public class AdminMediaService extends DefaultMediaService {

    /**
     * Each argument is injected through this constructor, and each must be passed to super in the
     * order that DefaultMediaService's constructor declares.
     */
    public AdminMediaService(
        AdminFileSystemManager fileSystemManager,
        AdminDataMetaService dataMetaService,
        AdminUniqueDataService uniqueDataService,
        AdminMediaRepository mediaRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter,
        AdminResultToModelConverter resultToModelConverter
    ) {
        super(
            fileSystemManager,
            dataMetaService,
            uniqueDataService,
            mediaRepository,
            entityToModelConverter,
            modelToEntityConverter,
            resultToModelConverter
        );
    }
}

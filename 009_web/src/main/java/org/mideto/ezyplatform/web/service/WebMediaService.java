/*
 * Adds no behaviour to DefaultMediaService. It only binds the default service to web-module
 * collaborators: the file system manager, the data meta and unique data services, the media
 * repository and three web converters. Its constructor forwards all seven to the parent.
 */
package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultMediaService;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.converter.WebModelToEntityConverter;
import org.mideto.ezyplatform.web.converter.WebResultToModelConverter;
import org.mideto.ezyplatform.web.manager.WebFileSystemManager;
import org.mideto.ezyplatform.web.repo.WebMediaRepository;

/**
 * Web binding of the default media service.
 */
@EzySingleton
public class WebMediaService extends DefaultMediaService {

    public WebMediaService(
        WebFileSystemManager fileSystemManager,
        WebDataMetaService dataMetaService,
        WebUniqueDataService uniqueDataService,
        WebMediaRepository mediaRepository,
        WebEntityToModelConverter entityToModelConverter,
        WebModelToEntityConverter modelToEntityConverter,
        WebResultToModelConverter resultToModelConverter
    ) {
        // The seven arguments reach the parent in the same order as the parameters; reordering
        // either list would hand a bean to the wrong parent parameter.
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

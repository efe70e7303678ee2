package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.MediaFileService;
import org.mideto.ezyplatform.web.manager.WebFileSystemManager;

/**
 * The web's media files, under upload/ in the platform home.
 */
@EzySingleton
public class WebMediaFileService extends MediaFileService {

    public WebMediaFileService(WebFileSystemManager fileSystemManager) {
        super(fileSystemManager);
    }
}

package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.service.MediaFileService;

/**
 * The admin's media files, under upload/ in the platform home (the same folders as the web's).
 */
@Service
public class AdminMediaFileService extends MediaFileService {

    public AdminMediaFileService(AdminFileSystemManager fileSystemManager) {
        super(fileSystemManager);
    }
}

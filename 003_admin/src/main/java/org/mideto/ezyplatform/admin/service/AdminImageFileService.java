package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.ImageFileService;

@Service
public class AdminImageFileService extends ImageFileService {

    /**
     * Only the admin setting service is handed up to ImageFileService; the parent class holds all
     * the logic.
     */
    public AdminImageFileService(AdminSettingService settingService) {
        super(settingService);
    }
}

package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.ImageFileService;

/**
 * Web binding of the image file service to the web settings.
 */
@Service
public class WebImageFileService extends ImageFileService {

    public WebImageFileService(WebSettingService settingService) {
        super(settingService);
    }
}

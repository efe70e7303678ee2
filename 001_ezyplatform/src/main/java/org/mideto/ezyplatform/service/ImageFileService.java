package org.mideto.ezyplatform.service;

/**
 * Shared base of the programs' image file services, holding the settings they read.
 */
public class ImageFileService {

    protected final SettingService settingService;

    public ImageFileService(SettingService settingService) {
        this.settingService = settingService;
    }
}

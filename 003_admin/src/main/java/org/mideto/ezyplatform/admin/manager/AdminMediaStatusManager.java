/*
 * Configures MediaStatusManager for the admin side with its own setting key and a default list of
 * three statuses, ADDED, ARCHIVED and REMOVED.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Arrays;

import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.entity.MediaStatus;
import org.mideto.ezyplatform.manager.MediaStatusManager;

@EzySingleton
public class AdminMediaStatusManager extends MediaStatusManager {

    /**
     * The statuses are passed as their toString() names, so the base class receives strings rather
     * than enum values.
     */
    public AdminMediaStatusManager(AdminSettingService settingService) {
        super(
            settingService,
            "admin_additional_public_media_statuses",
            Arrays.asList(
                MediaStatus.ADDED.toString(),
                MediaStatus.ARCHIVED.toString(),
                MediaStatus.REMOVED.toString()
            )
        );
    }
}

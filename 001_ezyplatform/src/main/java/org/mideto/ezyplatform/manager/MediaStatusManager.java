/*
 * Decides whether a media status may be seen by anyone. A status in the fixed default list passes
 * at once. Otherwise the admin's setting is asked of the setting service on every call that misses
 * the defaults, so a change to that setting counts without a new manager.
 */
package org.mideto.ezyplatform.manager;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.service.SettingService;

/**
 * Which media statuses let anyone see a media: the default ones, plus those an admin adds in the
 * setting named by additionalPublicStatusesSettingName.
 */
public class MediaStatusManager {

    private final SettingService settingService;
    private final String additionalPublicStatusesSettingName;
    private final List<String> defaultPublicStatuses;

    public MediaStatusManager(
        SettingService settingService,
        String additionalPublicStatusesSettingName,
        List<String> defaultPublicStatuses
    ) {
        this.settingService = settingService;
        this.additionalPublicStatusesSettingName = additionalPublicStatusesSettingName;
        this.defaultPublicStatuses = defaultPublicStatuses;
    }

    public boolean isPublicStatus(String status) {
        if (defaultPublicStatuses.contains(status)) {
            return true;
        }
        Collection<String> additionalStatuses =
            settingService.getSetStringValue(additionalPublicStatusesSettingName);
        // A null collection from the setting service counts as no added statuses, so the answer is
        // false instead of an exception.
        return additionalStatuses != null && additionalStatuses.contains(status);
    }
}

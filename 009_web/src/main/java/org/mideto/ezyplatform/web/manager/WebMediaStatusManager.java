/*
 * Sets up the shared media status logic for the web with its own setting key and a default list of
 * statuses.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Collections;

import org.mideto.ezyplatform.entity.MediaStatus;
import org.mideto.ezyplatform.manager.MediaStatusManager;
import org.mideto.ezyplatform.web.service.WebSettingService;

@EzySingleton
public class WebMediaStatusManager extends MediaStatusManager {

    public WebMediaStatusManager(WebSettingService settingService) {
        // The string is the setting key handed to the base class. ADDED, converted to a string, is
        // the only entry of the default list, and that list is immutable.
        super(
            settingService,
            "web_additional_public_media_statuses",
            Collections.singletonList(MediaStatus.ADDED.toString())
        );
    }
}

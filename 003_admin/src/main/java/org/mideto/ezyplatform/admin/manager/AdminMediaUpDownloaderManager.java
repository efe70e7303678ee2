/*
 * Exposes MediaUpDownloaderManager as an admin singleton, handing the singleton factory unchanged
 * to its constructor.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.media.MediaUpDownloaderManager;

@EzySingleton
public class AdminMediaUpDownloaderManager extends MediaUpDownloaderManager {

    public AdminMediaUpDownloaderManager(EzySingletonFactory singletonFactory) {
        super(singletonFactory);
    }
}

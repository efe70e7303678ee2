/*
 * Registers MediaUpDownloaderManager as a web singleton, passes the singleton factory to its
 * constructor and adds no behaviour of its own.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.media.MediaUpDownloaderManager;

@EzySingleton
public class WebMediaUpDownloaderManager extends MediaUpDownloaderManager {

    public WebMediaUpDownloaderManager(EzySingletonFactory singletonFactory) {
        super(singletonFactory);
    }
}

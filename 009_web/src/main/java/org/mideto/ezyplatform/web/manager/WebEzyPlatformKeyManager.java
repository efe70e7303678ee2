/*
 * Registers the platform key manager as a web singleton and passes the HTTP client, market URL,
 * environment and file system dependencies to the base class in its own order.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.client.HttpClient;

import org.mideto.ezyplatform.manager.EnvironmentManager;
import org.mideto.ezyplatform.manager.EzyPlatformKeyManager;
import org.mideto.ezyplatform.manager.MarketUrlManager;
import org.mideto.ezyplatform.manager.SimpleFileSystemManager;

@EzySingleton
public class WebEzyPlatformKeyManager extends EzyPlatformKeyManager {

    /**
     * Because the parameter is typed as SimpleFileSystemManager, any subtype of it, including
     * WebFileSystemManager, can fill it.
     */
    public WebEzyPlatformKeyManager(
        HttpClient httpClient,
        MarketUrlManager marketUrlManager,
        EnvironmentManager environmentManager,
        SimpleFileSystemManager fileSystemManager
    ) {
        super(httpClient, marketUrlManager, environmentManager, fileSystemManager);
    }
}

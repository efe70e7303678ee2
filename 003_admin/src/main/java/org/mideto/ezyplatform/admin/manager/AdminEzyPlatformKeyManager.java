/*
 * Registers the shared platform key manager for the admin module, passing through the HTTP client,
 * market URL manager, environment manager and file system manager. The constructor adds no
 * behaviour of its own.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.client.HttpClient;

import org.mideto.ezyplatform.manager.EnvironmentManager;
import org.mideto.ezyplatform.manager.EzyPlatformKeyManager;
import org.mideto.ezyplatform.manager.MarketUrlManager;
import org.mideto.ezyplatform.manager.SimpleFileSystemManager;

@EzySingleton
public class AdminEzyPlatformKeyManager extends EzyPlatformKeyManager {

    public AdminEzyPlatformKeyManager(
        HttpClient httpClient,
        MarketUrlManager marketUrlManager,
        EnvironmentManager environmentManager,
        SimpleFileSystemManager fileSystemManager
    ) {
        super(
            httpClient,
            marketUrlManager,
            environmentManager,
            fileSystemManager
        );
    }
}

/*
 * Registers the platform statistics sender as a singleton for the web module. It supplies the web
 * setting service together with the HTTP client and the market URL, platform key and environment
 * managers. The constructor is the only member, so all sending behaviour comes from the parent
 * class.
 */
package org.mideto.ezyplatform.web.statistics;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.client.HttpClient;

import org.mideto.ezyplatform.manager.EnvironmentManager;
import org.mideto.ezyplatform.manager.EzyPlatformKeyManager;
import org.mideto.ezyplatform.manager.MarketUrlManager;
import org.mideto.ezyplatform.statistics.EzyPlatformStatisticsSender;
import org.mideto.ezyplatform.web.service.WebSettingService;

@EzySingleton
public class WebEzyPlatformStatisticsSender extends EzyPlatformStatisticsSender {

    public WebEzyPlatformStatisticsSender(
        HttpClient httpClient,
        WebSettingService settingService,
        MarketUrlManager marketUrlManager,
        EzyPlatformKeyManager platformKeyManager,
        EnvironmentManager environmentManager
    ) {
        super(
            httpClient,
            settingService,
            marketUrlManager,
            platformKeyManager,
            environmentManager
        );
    }
}

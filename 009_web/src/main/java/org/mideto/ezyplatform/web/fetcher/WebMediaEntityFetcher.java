/*
 * Registers the common media entity fetcher as a singleton bean. The constructor injects the web
 * module's WebMediaService and passes it to the parent class.
 */
package org.mideto.ezyplatform.web.fetcher;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.fetcher.CommonMediaEntityFetcher;
import org.mideto.ezyplatform.web.service.WebMediaService;

@EzySingleton
public class WebMediaEntityFetcher extends CommonMediaEntityFetcher {

    public WebMediaEntityFetcher(WebMediaService mediaService) {
        super(mediaService);
    }
}

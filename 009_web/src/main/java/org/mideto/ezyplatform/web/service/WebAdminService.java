/*
 * Adds no behaviour to DefaultAdminService. It only chooses which web-module beans the default
 * service works with: the clock, the web admin access token service, the admin and access token
 * repositories, and the web entity and result converters. Its constructor forwards all six to the
 * parent.
 */
package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultAdminService;
import org.mideto.ezyplatform.time.ClockProxy;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.converter.WebResultToModelConverter;
import org.mideto.ezyplatform.web.repo.WebAdminAccessTokenRepository;
import org.mideto.ezyplatform.web.repo.WebAdminRepository;

/**
 * Web binding of the default admin service (read by the admin entity fetcher).
 */
@EzySingleton
public class WebAdminService extends DefaultAdminService {

    public WebAdminService(
        ClockProxy clock,
        WebAdminAccessTokenService accessTokenService,
        WebAdminRepository adminRepository,
        WebAdminAccessTokenRepository accessTokenRepository,
        WebEntityToModelConverter entityToModelConverter,
        WebResultToModelConverter resultToModelConverter
    ) {
        // Arguments go to the parent in the order they arrive, so each parameter must stay at the
        // position that DefaultAdminService's constructor expects.
        super(
            clock,
            accessTokenService,
            adminRepository,
            accessTokenRepository,
            entityToModelConverter,
            resultToModelConverter
        );
    }
}

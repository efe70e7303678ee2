package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultResultToModelConverter;
import org.mideto.ezyplatform.repo.AdminAccessTokenRepository;
import org.mideto.ezyplatform.repo.AdminRepository;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * The admins. Programs build their admin lookups on its repositories and converters; tokens are
 * made by the admin access token service.
 */
public class DefaultAdminService {

    protected final ClockProxy clock;
    protected final DefaultAdminAccessTokenService accessTokenService;
    protected final AdminRepository adminRepository;
    protected final AdminAccessTokenRepository accessTokenRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultResultToModelConverter resultToModelConverter;

    public DefaultAdminService(
        ClockProxy clock,
        DefaultAdminAccessTokenService accessTokenService,
        AdminRepository adminRepository,
        AdminAccessTokenRepository accessTokenRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultResultToModelConverter resultToModelConverter
    ) {
        this.clock = clock;
        this.accessTokenService = accessTokenService;
        this.adminRepository = adminRepository;
        this.accessTokenRepository = accessTokenRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.resultToModelConverter = resultToModelConverter;
    }
}

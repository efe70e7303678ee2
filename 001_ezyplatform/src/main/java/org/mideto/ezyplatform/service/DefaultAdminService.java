package org.mideto.ezyplatform.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultResultToModelConverter;
import org.mideto.ezyplatform.entity.AdminStatus;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;
import org.mideto.ezyplatform.model.AdminAccessTokenModel;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminNameModel;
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

    /**
     * The admin, or null when there is none with the id.
     */
    public AdminModel getAdminById(long adminId) {
        return entityToModelConverter.toModel(adminRepository.findById(adminId));
    }

    /**
     * The admin, or null when there is none with the username.
     */
    public AdminModel getAdminByUsername(String username) {
        return entityToModelConverter.toModel(
            adminRepository.findByField("username", username)
        );
    }

    /**
     * The admin's names, or null when there is none with the id.
     */
    public AdminNameModel getAdminNameById(long adminId) {
        return getAdminNameMapByIds(Collections.singleton(adminId)).get(adminId);
    }

    /**
     * The names of the admins found, by id; unknown ids are left out.
     */
    public Map<Long, AdminNameModel> getAdminNameMapByIds(Set<Long> adminIds) {
        if (adminIds.isEmpty()) {
            return Collections.emptyMap();
        }
        return adminRepository.findAdminNamesByIds(adminIds)
            .stream()
            .map(resultToModelConverter::toAdminNameModel)
            .collect(Collectors.toMap(AdminNameModel::getId, it -> it));
    }

    public List<String> getAllAdminStatuses() {
        return Arrays.stream(AdminStatus.values())
            .map(AdminStatus::toString)
            .collect(Collectors.toList());
    }

    /**
     * The stored token, or null when it is unknown.
     */
    public AdminAccessTokenModel getAdminAccessTokenByAccessToken(String accessToken) {
        return entityToModelConverter.toModel(accessTokenRepository.findByToken(accessToken));
    }

    /**
     * The stored token; an unknown one raises ResourceNotFoundException("accessToken").
     */
    public AdminAccessTokenModel getAdminAccessTokenOrThrowByAccessToken(String accessToken) {
        AdminAccessTokenModel model = getAdminAccessTokenByAccessToken(accessToken);
        if (model == null) {
            throw new ResourceNotFoundException("accessToken");
        }
        return model;
    }
}

package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.service.DefaultUserRoleService;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.converter.WebModelToEntityConverter;
import org.mideto.ezyplatform.web.repo.WebRoleFeatureRepository;
import org.mideto.ezyplatform.web.repo.WebUserRoleNameRepository;
import org.mideto.ezyplatform.web.repo.WebUserRoleRepository;

/**
 * Web binding of the default user role service, which also tells whether a user's roles grant a
 * web route (the RoleFeature rows of target WEB, see WebRoleFeatureConfig).
 */
@EzySingleton
public class WebUserRoleService extends DefaultUserRoleService {

    private final WebRoleFeatureRepository roleFeatureRepository;

    public WebUserRoleService(
        WebUserRoleRepository userRoleRepository,
        WebUserRoleNameRepository userRoleNameRepository,
        WebRoleFeatureRepository roleFeatureRepository,
        WebEntityToModelConverter entityToModelConverter,
        WebModelToEntityConverter modelToEntityConverter
    ) {
        super(
            userRoleRepository,
            userRoleNameRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
        this.roleFeatureRepository = roleFeatureRepository;
    }

    /**
     * True when one of the user's roles may call the method on the route pattern.
     */
    public boolean isUserGrantedWebUri(long userId, String uriTemplate, String method) {
        String target = TargetType.WEB.toString();
        return getRoleIdsByUserId(userId)
            .stream()
            .flatMap(roleId -> roleFeatureRepository.findByRoleIdAndTarget(roleId, target).stream())
            .anyMatch(it ->
                it.getFeatureUri().equals(uriTemplate) && it.getFeatureMethod().equals(method)
            );
    }
}

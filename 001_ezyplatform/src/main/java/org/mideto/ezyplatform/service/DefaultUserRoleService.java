/*
 * Keeps the repositories of user roles and role names with both converters, and answers which role
 * ids a user holds by reading that user's role rows and reducing them to their role ids.
 */
package org.mideto.ezyplatform.service;

import java.util.Set;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.repo.UserRoleNameRepository;
import org.mideto.ezyplatform.repo.UserRoleRepository;

/**
 * The roles of users.
 */
public class DefaultUserRoleService {

    protected final UserRoleRepository userRoleRepository;
    protected final UserRoleNameRepository userRoleNameRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultUserRoleService(
        UserRoleRepository userRoleRepository,
        UserRoleNameRepository userRoleNameRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.userRoleRepository = userRoleRepository;
        this.userRoleNameRepository = userRoleNameRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }

    /**
     * The ids of the roles given to the user.
     */
    public Set<Long> getRoleIdsByUserId(long userId) {
        // Collecting into a set drops repeats: rows giving role ids 2, 5 and 2 yield {2, 5}, in no
        // fixed order, and a user with no rows gets an empty set; each call reads the repository
        // again, since nothing is cached.
        return userRoleRepository.findByUserId(userId)
            .stream()
            .map(UserRole::getRoleId)
            .collect(Collectors.toSet());
    }
}

package org.mideto.ezyplatform.service;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.entity.AdminRole;
import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.model.AdminRoleNameModel;
import org.mideto.ezyplatform.repo.AdminRoleNameRepository;
import org.mideto.ezyplatform.repo.AdminRoleRepository;

/**
 * The roles of admins.
 */
public class DefaultAdminRoleService {

    protected final AdminRoleRepository adminRoleRepository;
    protected final AdminRoleNameRepository adminRoleNameRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultAdminRoleService(
        AdminRoleRepository adminRoleRepository,
        AdminRoleNameRepository adminRoleNameRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.adminRoleRepository = adminRoleRepository;
        this.adminRoleNameRepository = adminRoleNameRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }

    /**
     * The role named so, else the role shown so; null when there is neither.
     */
    public AdminRoleNameModel getAdminRoleNameByNameOrDisplayName(
        String name,
        String displayName
    ) {
        AdminRoleName entity = adminRoleNameRepository.findByField("name", name);
        if (entity == null) {
            entity = adminRoleNameRepository.findByField("displayName", displayName);
        }
        return entityToModelConverter.toModel(entity);
    }

    /**
     * The role named so; null when there is none.
     */
    public AdminRoleNameModel getAdminRoleNameByName(String name) {
        return entityToModelConverter.toModel(adminRoleNameRepository.findByField("name", name));
    }

    /**
     * The roles the admin may see and give: those whose priority is not below the admin's own
     * smallest one, highest rank first.
     */
    public List<AdminRoleNameModel> getVisibleAdminRoleNamesByAdminId(long adminId) {
        return adminRoleNameRepository
            .findByPriorityGteOrderByPriorityAsc(getMinAdminRolePriority(adminId))
            .stream()
            .map(entityToModelConverter::toModel)
            .collect(Collectors.toList());
    }

    /**
     * The roles given to the admin, highest rank first.
     */
    public List<AdminRoleNameModel> getAdminRoleNamesByAdminId(long adminId) {
        return adminRoleNameRepository.findAdminRoleNamesByAdminId(adminId)
            .stream()
            .map(entityToModelConverter::toModel)
            .collect(Collectors.toList());
    }

    /**
     * The smallest priority number (the highest rank) among the admin's roles, or
     * Integer.MAX_VALUE when the admin has no role.
     */
    public int getMinAdminRolePriority(long adminId) {
        Integer priority = adminRoleNameRepository.findMinPriorityByAdminId(adminId);
        return priority != null ? priority : Integer.MAX_VALUE;
    }

    /**
     * The ids of the roles given to the admin.
     */
    public Set<Long> getRoleIdsByAdminId(long adminId) {
        return adminRoleRepository.findListByField("adminId", adminId)
            .stream()
            .map(AdminRole::getRoleId)
            .collect(Collectors.toSet());
    }
}

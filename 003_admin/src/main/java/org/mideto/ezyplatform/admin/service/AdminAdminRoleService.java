/*
 * Manages which roles each admin holds, and the catalogue of role names, on top of the default
 * admin role service. Role rows are inserted only through saveAdminRole, which first checks for an
 * existing row, so bulk and replace operations can repeat it without creating duplicates. Removal
 * of the super admin role is guarded by counting active super admins. The super admin role id is
 * looked up once and then cached. A set of special role ids can be set once and is then handed
 * back to callers.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyfox.io.EzyMaps;
import com.tvd12.ezyfox.io.EzySets;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.model.AddAdminRoleModel;
import org.mideto.ezyplatform.admin.model.AddAdminRoleNameModel;
import org.mideto.ezyplatform.admin.model.UpdateAdminRoleNameModel;
import org.mideto.ezyplatform.admin.repo.AdminAdminRoleNameRepository;
import org.mideto.ezyplatform.admin.repo.AdminAdminRoleRepository;
import org.mideto.ezyplatform.admin.result.RoleAdminCountResult;
import org.mideto.ezyplatform.entity.AdminRole;
import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.model.AdminRoleModel;
import org.mideto.ezyplatform.model.AdminRoleNameModel;
import org.mideto.ezyplatform.service.DefaultAdminRoleService;

@Service
public class AdminAdminRoleService
    extends DefaultAdminRoleService {
    private final AdminAdminRoleRepository adminRoleRepository;
    private final AdminAdminRoleNameRepository adminRoleNameRepository;
    private final AdminEntityToModelConverter entityToModelConverter;
    private final AdminModelToEntityConverter modelToEntityConverter;
    /**
     * Lazily filled cache of the super admin role id; it is null until getSuperAdminRoleId first
     * runs.
     */
    private final AtomicReference<Long> superAdminRoleIdRef;
    /**
     * Holds the special role ids; it stays null until setSpecialRoleIds is first called.
     */
    private final AtomicReference<Set<Long>> specialAdminRoleIdsRef;

    public AdminAdminRoleService(
        AdminAdminRoleRepository adminRoleRepository,
        AdminAdminRoleNameRepository adminRoleNameRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            adminRoleRepository,
            adminRoleNameRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
        this.adminRoleRepository = adminRoleRepository;
        this.adminRoleNameRepository = adminRoleNameRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
        this.superAdminRoleIdRef = new AtomicReference<>();
        this.specialAdminRoleIdsRef = new AtomicReference<>();

    }

    public void saveAdminRole(AddAdminRoleModel model) {
        AdminRole entity = adminRoleRepository
            .findByRoleIdAndAdminId(
                model.getRoleId(),
                model.getAdminId()
            );
        // The role row is inserted only when the admin does not hold the role yet, so a repeated
        // call does nothing.
        if (entity == null) {
            entity = modelToEntityConverter.toEntity(model);
            adminRoleRepository.save(entity);
        }
    }

    public void saveAdminRoles(List<AddAdminRoleModel> models) {
        models.forEach(this::saveAdminRole);
    }

    /**
     * Removing the super admin role is silently skipped while at most one active super admin
     * exists. The count covers all active super admins, whichever admin is targeted. Any other
     * role is always deleted.
     */
    public void deleteAdminRole(long roleId, long adminId) {
        boolean allow = true;
        long supperAdminRoleId = getSuperAdminRoleId();
        if (roleId == supperAdminRoleId) {
            long superAdminCount = countActiveSuperAdmins();
            if (superAdminCount <= 1L) {
                allow = false;
            }
        }
        if (allow) {
            adminRoleRepository.deleteByRoleIdAndAdminId(roleId, adminId);
        }
    }

    /**
     * An empty roleIds removes every current role except a guarded super admin role. Example:
     * current {1,2} and input {2,3} deletes role 1 and adds role 3.
     */
    public void replaceAdminRoles(
        long adminId,
        Collection<Long> roleIds
    ) {
        // The current rows are needed twice: their role ids decide what to add, and their row ids
        // decide what to delete.
        List<AdminRole> currentAdminRoles =
            adminRoleRepository.findListByField("adminId", adminId);
        Set<Long> currentRoleIds = EzySets.newHashSet(
            currentAdminRoles,
            AdminRole::getRoleId
        );

        Set<Long> inputRoleIds = new HashSet<>(roleIds);
        // The super admin id only joins the keep-set and never the add-set. So it prevents
        // removal, but it does not grant the role to an admin who lacks it.
        long superAdminCount = countActiveSuperAdmins();
        // never remove the super admin role while at most one active super admin exists
        if (superAdminCount <= 1L) {
            inputRoleIds.add(getSuperAdminRoleId());
        }
        // Rows are deleted by their own row id, not by role id; every current row whose role is
        // outside the keep-set goes.
        List<Long> needToRemoveAdminRoleIds = currentAdminRoles.stream()
            .filter(it -> !inputRoleIds.contains(it.getRoleId()))
            .map(AdminRole::getId)
            .collect(Collectors.toList());
        if (!needToRemoveAdminRoleIds.isEmpty()) {
            adminRoleRepository.deleteByIds(needToRemoveAdminRoleIds);
        }
        // Adds are computed from the caller's raw roleIds, and the set folds duplicates. For
        // example, input {3,3} inserts role 3 once.
        Set<Long> needToAddRoleIds = roleIds.stream()
            .filter(it -> !currentRoleIds.contains(it))
            .collect(Collectors.toSet());
        if (!needToAddRoleIds.isEmpty()) {
            saveAdminRoles(
                EzyLists.newArrayList(
                    needToAddRoleIds,
                    it -> new AddAdminRoleModel(adminId, it)
                )
            );
        }
    }

    /**
     * Matches an existing role name by either name or display name, and returns it unchanged
     * without applying the new model's values.
     */
    public AdminRoleNameModel saveAdminRoleNameIfNotExists(
        AddAdminRoleNameModel model
    ) {
        AdminRoleNameModel existing = getAdminRoleNameByNameOrDisplayName(
            model.getName(),
            model.getDisplayName()
        );
        if (existing != null) {
            return existing;
        }
        return saveAdminRoleName(model);
    }

    /**
     * Saves the new entity first and then converts it, so the returned model reflects the entity
     * after the save.
     */
    public AdminRoleNameModel saveAdminRoleName(AddAdminRoleNameModel model) {
        AdminRoleName entity = modelToEntityConverter.toEntity(model);
        adminRoleNameRepository.save(entity);
        return entityToModelConverter.toModel(entity);
    }

    /**
     * Loads the row by id, merges the model's fields into it, and saves the merged entity.
     */
    public void saveAdminRoleName(UpdateAdminRoleNameModel model) {
        AdminRoleName entity = adminRoleNameRepository.findById(model.getId());
        modelToEntityConverter.mergeToEntity(model, entity);
        adminRoleNameRepository.save(entity);
    }

    /**
     * Only the role name row is deleted here; no admin role rows are touched by this method.
     */
    public void deleteAdminRoleNameById(long roleId) {
        adminRoleNameRepository.delete(roleId);
    }

    /**
     * Double-checked locking on the reference makes the name lookup run once. After that, the
     * cached id is returned even if the role name row later changes.
     */
    public long getSuperAdminRoleId() {
        if (superAdminRoleIdRef.get() == null) {
            synchronized (superAdminRoleIdRef) {
                if (superAdminRoleIdRef.get() == null) {
                    AdminRoleName superAdminRole = adminRoleNameRepository.findByField(
                        "name",
                        "super_admin"
                    );
                    superAdminRoleIdRef.set(superAdminRole.getId());
                }
            }
        }
        return superAdminRoleIdRef.get();
    }

    public boolean hasActiveSuperAdmin() {
        long count = countActiveSuperAdmins();
        return count > 0L;
    }

    public boolean isAdminHavingSuperRole(long adminId) {
        return isAdminHavingRoleName(adminId, "super_admin");
    }

    public boolean isAdminHavingRoleName(
        long adminId,
        String roleName
    ) {
        // True when the repository finds any role row joining this admin to a role with the given
        // name.
        return adminRoleRepository
            .findByAdminIdAndRoleName(adminId, roleName)
            .isPresent();
    }

    public List<AdminRoleModel> getAdminRolesByRoleIdAndAdminIds(
        long roleId,
        Collection<Long> adminIds
    ) {
        // An empty id list returns an immutable empty list and skips the query.
        if (adminIds.isEmpty()) {
            return Collections.emptyList();
        }
        return EzyLists.newArrayList(
            adminRoleRepository.findByRoleIdAndAdminIdIn(
                roleId,
                adminIds
            ),
            (Function<AdminRole, AdminRoleModel>) entityToModelConverter::toModel
        );
    }

    public Map<Long, AdminRoleModel> getAdminRoleMapByRoleIdAndAdminIds(
        long roleId,
        Collection<Long> adminIds
    ) {
        // Keys the models by admin id, reusing the list lookup, so an empty id list also yields an
        // empty map.
        return EzyMaps.newHashMap(
            getAdminRolesByRoleIdAndAdminIds(roleId, adminIds),
            AdminRoleModel::getAdminId
        );
    }

    public long countAllRoles() {
        return adminRoleNameRepository.count();
    }

    public long countActiveSuperAdmins() {
        return countActiveAdminsHaveRoleName("super_admin");
    }

    /**
     * Counts role names whose priority is at least the admin's minimum role priority. For example,
     * a minimum of 2 counts roles with priority 2, 3 and higher.
     */
    public long countAdminVisibleRoles(long adminId) {
        int minPriority = getMinAdminRolePriority(adminId);
        return adminRoleNameRepository.countByPriorityGte(minPriority);
    }

    public long countActiveAdminsHaveRoleName(String roleName) {
        AdminRoleName superAdminRole = adminRoleNameRepository.findByField(
            "name",
            roleName
        );
        // A missing role name yields 0 instead of a query. The lookup by name runs on every call
        // and is not cached.
        return superAdminRole == null
            ? 0L
            : adminRoleRepository.countActiveAdminByRoleId(
                superAdminRole.getId()
            );
    }

    public Map<Long, Long> countRoleAdmins(List<Long> roleIds) {
        if (roleIds.isEmpty()) {
            return Collections.emptyMap();
        }
        // Collectors.toMap throws IllegalStateException if the query returns the same role id
        // twice.
        return adminRoleRepository.findAdminCountsByRoleIds(roleIds)
            .stream()
            .collect(
                Collectors.toMap(
                    RoleAdminCountResult::getRoleId,
                    RoleAdminCountResult::getAdminCount
                )
            );
    }

    public Set<Long> getSpecialRoleIds() {
        // The result is null until setSpecialRoleIds has been called; afterwards it is an
        // unmodifiable set.
        return specialAdminRoleIdsRef.get();
    }

    public void setSpecialRoleIds(Collection<Long> roleIds) {
        // compareAndSet against null means only the first call takes effect, and later calls are
        // ignored. The input is copied into an unmodifiable set.
        specialAdminRoleIdsRef.compareAndSet(
            null,
            Collections.unmodifiableSet(new HashSet<>(roleIds))
        );
    }
}

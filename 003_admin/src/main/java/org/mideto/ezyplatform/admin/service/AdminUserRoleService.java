/*
 * Manages user role names and the rows that link a user to a role, on top of
 * DefaultUserRoleService, which gets the same repositories and converters. Role names live in one
 * repository and user-role links in another. replaceUserRoles diffs the wanted role ids against
 * the stored rows and adds through saveUserRole, which itself skips a role the user already has.
 * Lookups return models made by the admin entity converter, and several of them return an empty
 * result without a query when given no ids or names.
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
import java.util.function.Function;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.model.AddUserRoleModel;
import org.mideto.ezyplatform.admin.model.AddUserRoleNameModel;
import org.mideto.ezyplatform.admin.model.UpdateUserRoleNameModel;
import org.mideto.ezyplatform.admin.repo.AdminUserRoleNameRepository;
import org.mideto.ezyplatform.admin.repo.AdminUserRoleRepository;
import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.entity.UserRoleName;
import org.mideto.ezyplatform.model.UserRoleModel;
import org.mideto.ezyplatform.model.UserRoleNameModel;
import org.mideto.ezyplatform.service.DefaultUserRoleService;

/**
 * The user role names and the roles given to users, as the admin manages them.
 */
@Service
public class AdminUserRoleService extends DefaultUserRoleService {

    /**
     * The same instances handed to the base, kept here under the admin repository and converter
     * types whose methods this class calls.
     */
    private final AdminUserRoleRepository userRoleRepository;
    private final AdminUserRoleNameRepository userRoleNameRepository;
    private final AdminEntityToModelConverter entityToModelConverter;
    private final AdminModelToEntityConverter modelToEntityConverter;

    public AdminUserRoleService(
        AdminUserRoleRepository userRoleRepository,
        AdminUserRoleNameRepository userRoleNameRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            userRoleRepository,
            userRoleNameRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
        this.userRoleRepository = userRoleRepository;
        this.userRoleNameRepository = userRoleNameRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }

    /**
     * A row is saved only when the user does not have the role yet.
     */
    public void saveUserRole(AddUserRoleModel model) {
        // Looking the pair up first makes a repeated call harmless: a second call for the same
        // user and role finds the row and saves nothing.
        UserRole entity = userRoleRepository.findByRoleIdAndUserId(
            model.getRoleId(),
            model.getUserId()
        );
        if (entity == null) {
            userRoleRepository.save(modelToEntityConverter.toEntity(model));
        }
    }

    /**
     * Gives the user exactly the roles: the roles not among them are taken away and the missing
     * ones are added. Example: current {1, 2} and input {2, 3} deletes role 1 and adds role 3.
     * As for admins, an empty roleIds skips the lookup, so nothing is removed or added.
     */
    public void replaceUserRoles(long userId, Collection<Long> roleIds) {
        List<UserRole> currentUserRoles = roleIds.isEmpty()
            ? Collections.emptyList()
            : userRoleRepository.findByUserId(userId);
        // The role ids the user holds now, used to decide what to add; several rows with one role
        // id collapse into one entry.
        Set<Long> currentRoleIds = EzySets.newHashSet(
            currentUserRoles,
            UserRole::getRoleId
        );
        // Collects row ids rather than role ids, since deleteByIds removes rows by their own key.
        // Example: rows (id 10, role 1) and (id 11, role 2) with input {2, 3} give [10].
        List<Long> needToRemoveUserRoleIds = currentUserRoles.stream()
            .filter(it -> !roleIds.contains(it.getRoleId()))
            .map(UserRole::getId)
            .collect(Collectors.toList());
        // The delete call is skipped when no row has to go.
        if (!needToRemoveUserRoleIds.isEmpty()) {
            userRoleRepository.deleteByIds(needToRemoveUserRoleIds);
        }
        // Collecting into a set drops repeated input ids, so [3, 3] adds role 3 once; saveUserRole
        // checks the store again before each insert.
        roleIds.stream()
            .filter(it -> !currentRoleIds.contains(it))
            .collect(Collectors.toSet())
            .forEach(it -> saveUserRole(new AddUserRoleModel(userId, it)));
    }

    public void deleteUserRole(long roleId, long userId) {
        userRoleRepository.deleteByRoleIdAndUserId(roleId, userId);
    }

    public UserRoleNameModel saveUserRoleName(AddUserRoleNameModel model) {
        // The model is built after the save, so anything the save fills in on the entity reaches
        // the caller.
        UserRoleName entity = modelToEntityConverter.toEntity(model);
        userRoleNameRepository.save(entity);
        return entityToModelConverter.toModel(entity);
    }

    public void saveUserRoleName(UpdateUserRoleNameModel model) {
        // Updates in place: the stored row is read by the model's id, merged with the model and
        // saved back under the same id.
        UserRoleName entity = userRoleNameRepository.findById(model.getId());
        modelToEntityConverter.mergeToEntity(model, entity);
        userRoleNameRepository.save(entity);
    }

    public void deleteUserRoleNameById(long roleId) {
        userRoleNameRepository.delete(roleId);
    }

    public UserRoleNameModel getUserRoleNameById(long roleId) {
        return entityToModelConverter.toModel(userRoleNameRepository.findById(roleId));
    }

    public UserRoleNameModel getUserRoleNameByName(String roleName) {
        // Looks the role name up by the exact value of its "name" field.
        return entityToModelConverter.toModel(
            userRoleNameRepository.findByField("name", roleName)
        );
    }

    /**
     * True when every one of the ids is the id of a user role name.
     */
    public boolean containsAllUserRoleIds(Collection<Long> roleIds) {
        // Counting the input through a HashSet counts each id once, so [1, 1] with role 1 stored
        // gives 1 == 1, true; any unknown id makes the found count smaller and the answer false.
        return userRoleNameRepository.findByIdIn(roleIds).size()
            == new HashSet<>(roleIds).size();
    }

    /**
     * Every user role name.
     */
    public List<UserRoleNameModel> getUserRoles() {
        return EzyLists.newArrayList(
            userRoleNameRepository.findAll(),
            (Function<UserRoleName, UserRoleNameModel>) entityToModelConverter::toModel
        );
    }

    /**
     * The role names the user has.
     */
    public List<UserRoleNameModel> getUserRolesByUserId(long userId) {
        // The empty check avoids a findByIdIn query with no values for a user without roles.
        Set<Long> roleIds = getRoleIdsByUserId(userId);
        if (roleIds.isEmpty()) {
            return Collections.emptyList();
        }
        return EzyLists.newArrayList(
            userRoleNameRepository.findByIdIn(roleIds),
            (Function<UserRoleName, UserRoleNameModel>) entityToModelConverter::toModel
        );
    }

    /**
     * The ids of the named roles; unknown names are skipped, and null or no names give none.
     */
    public Set<Long> getRoleIdsByNames(Collection<String> roleNames) {
        if (roleNames == null || roleNames.isEmpty()) {
            return Collections.emptySet();
        }
        // Only names with a stored role contribute an id, so the set can be smaller than
        // roleNames.
        return EzySets.newHashSet(
            userRoleNameRepository.findByNameIn(roleNames),
            UserRoleName::getId
        );
    }

    public Map<Long, UserRoleModel> getUserRoleMapByRoleIdAndUserIds(
        long roleId,
        Collection<Long> userIds
    ) {
        // No user ids means no query and an empty map.
        if (userIds.isEmpty()) {
            return Collections.emptyMap();
        }
        // Keyed by user id, so callers can check user by user whether each holds roleId; users
        // without that role are absent from the map.
        return EzyMaps.newHashMap(
            EzyLists.newArrayList(
                userRoleRepository.findByRoleIdAndUserIdIn(roleId, userIds),
                (Function<UserRole, UserRoleModel>) entityToModelConverter::toModel
            ),
            UserRoleModel::getUserId
        );
    }
}

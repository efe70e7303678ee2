/*
 * Repository of UserRole rows linking users to role ids: lists a user's links, and finds or
 * deletes one link by role and user.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.List;

import org.mideto.ezyplatform.entity.UserRole;

public interface UserRoleRepository extends EzyDatabaseRepository<Long, UserRole> {

    List<UserRole> findByUserId(long userId);

    UserRole findByRoleIdAndUserId(long roleId, long userId);

    void deleteByRoleIdAndUserId(long roleId, long userId);
}

package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.UserRoleName;

public interface UserRoleNameRepository extends EzyDatabaseRepository<Long, UserRoleName> {

    /**
     * The roles whose names are among the given ones; unknown names are skipped.
     */
    List<UserRoleName> findByNameIn(Collection<String> names);

    List<UserRoleName> findByIdIn(Collection<Long> ids);
}

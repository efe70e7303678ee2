package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.User;

public interface UserRepository extends EzyDatabaseRepository<Long, User> {

    List<User> findByIdIn(Collection<Long> ids);
}

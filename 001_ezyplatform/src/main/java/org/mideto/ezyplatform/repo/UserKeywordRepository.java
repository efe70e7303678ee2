/*
 * Repository of UserKeyword rows by Long id, adding deletion of the rows of one user or many.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.Collection;

import org.mideto.ezyplatform.entity.UserKeyword;

public interface UserKeywordRepository extends EzyDatabaseRepository<Long, UserKeyword> {

    void deleteByUserId(long userId);

    void deleteByUserIdIn(Collection<Long> userIds);
}

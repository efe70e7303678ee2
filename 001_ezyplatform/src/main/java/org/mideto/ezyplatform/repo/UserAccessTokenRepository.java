/*
 * Repository of UserAccessToken rows by Long id, looked up by token or by user and token type, and
 * deleted for one user or a set of users.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.Collection;

import org.mideto.ezyplatform.entity.UserAccessToken;

public interface UserAccessTokenRepository extends EzyDatabaseRepository<Long, UserAccessToken> {

    UserAccessToken findByToken(String token);

    UserAccessToken findByUserIdAndTokenType(long userId, String tokenType);

    void deleteByUserId(long userId);

    void deleteByUserIdIn(Collection<Long> userIds);
}

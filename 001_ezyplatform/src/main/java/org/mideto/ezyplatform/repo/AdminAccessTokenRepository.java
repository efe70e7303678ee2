/*
 * Looks up admin access token rows by token, or by admin id and token type together, and deletes
 * them by token, by admin, or by both.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.AdminAccessToken;

public interface AdminAccessTokenRepository extends EzyDatabaseRepository<Long, AdminAccessToken> {

    AdminAccessToken findByToken(String token);

    AdminAccessToken findByAdminIdAndTokenType(long adminId, String tokenType);

    void deleteByToken(String token);

    void deleteByAdminId(long adminId);

    void deleteByTokenAndAdminId(String token, long adminId);
}

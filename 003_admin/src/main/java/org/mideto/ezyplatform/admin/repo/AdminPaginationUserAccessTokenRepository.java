/*
 * Registers the shared access token pagination repository, unchanged, as a repository in the admin
 * module.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationUserAccessTokenRepository;

@EzyRepository
public class AdminPaginationUserAccessTokenRepository
    extends PaginationUserAccessTokenRepository {}

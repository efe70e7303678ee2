/*
 * Registers the shared UserRole pagination repository in the web module, adding nothing.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationUserRoleRepository;

@EzyRepository
public class WebPaginationUserRoleRepository
    extends PaginationUserRoleRepository {}

/*
 * Registers the shared AdminRole pagination repository in the web module, adding nothing.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.PaginationAdminRoleRepository;

@EzyRepository
public class WebPaginationAdminRoleRepository
    extends PaginationAdminRoleRepository {}

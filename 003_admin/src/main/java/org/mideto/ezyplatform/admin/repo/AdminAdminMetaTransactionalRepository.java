/*
 * Registers the shared transactional admin-meta repository as an admin-module repository, adding
 * nothing of its own.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.AdminMetaTransactionalRepository;

@EzyRepository
public class AdminAdminMetaTransactionalRepository
    extends AdminMetaTransactionalRepository {}

/*
 * Registers the shared AdminMeta transactional repository in the web module; its empty body
 * inherits all behavior.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.AdminMetaTransactionalRepository;

@EzyRepository
public class WebAdminMetaTransactionalRepository
    extends AdminMetaTransactionalRepository {}

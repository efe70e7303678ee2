/*
 * Exposes the shared transactional user meta repository as an EzyRepository in the web package,
 * with no behavior added.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.UserMetaTransactionalRepository;

@EzyRepository
public class WebUserMetaTransactionalRepository
    extends UserMetaTransactionalRepository {}

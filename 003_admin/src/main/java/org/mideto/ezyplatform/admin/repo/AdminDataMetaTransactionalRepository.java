/*
 * Registers DataMetaTransactionalRepository, with its behaviour unchanged, as a repository of the
 * admin.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.DataMetaTransactionalRepository;

@EzyRepository
public class AdminDataMetaTransactionalRepository
    extends DataMetaTransactionalRepository {}

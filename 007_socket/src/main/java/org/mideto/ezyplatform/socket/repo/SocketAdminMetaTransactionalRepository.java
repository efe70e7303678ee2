/*
 * Registers the shared AdminMetaTransactionalRepository unchanged as a repository bean for the
 * socket module.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.repo.AdminMetaTransactionalRepository;

@EzyRepository
public class SocketAdminMetaTransactionalRepository
    extends AdminMetaTransactionalRepository {}

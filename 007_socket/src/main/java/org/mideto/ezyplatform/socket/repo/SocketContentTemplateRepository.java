/*
 * Registers a socket-side repository that joins the ContentTemplateRepository queries with
 * Long-keyed storage of ContentTemplate entities.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.ContentTemplate;
import org.mideto.ezyplatform.repo.ContentTemplateRepository;

@EzyRepository
public interface SocketContentTemplateRepository
    extends ContentTemplateRepository, EzyDatabaseRepository<Long, ContentTemplate> {}

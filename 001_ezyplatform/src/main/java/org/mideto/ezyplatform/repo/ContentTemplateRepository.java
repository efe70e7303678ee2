/*
 * Generic Long-keyed storage of ContentTemplate rows, declaring no queries of its own.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.ContentTemplate;

public interface ContentTemplateRepository extends EzyDatabaseRepository<Long, ContentTemplate> {}

package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.ContentTemplate;
import org.mideto.ezyplatform.repo.ContentTemplateRepository;

/**
 * Combines the shared ContentTemplate queries with generic storage operations keyed by Long ids.
 */
@EzyRepository
public interface AdminContentTemplateRepository
    extends ContentTemplateRepository, EzyDatabaseRepository<Long, ContentTemplate> {

    /**
     * Null when no template has this type and name.
     */
    ContentTemplate findByTemplateTypeAndTemplateName(
        String templateType,
        String templateName
    );
}

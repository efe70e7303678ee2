/*
 * Ties the shared keyset pager to Setting, with the generic filter and parameter types.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages Setting rows.
 */
public class PaginationSettingRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, Setting> {

    @Override
    protected Class<Setting> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each built query.
        return Setting.class;
    }
}

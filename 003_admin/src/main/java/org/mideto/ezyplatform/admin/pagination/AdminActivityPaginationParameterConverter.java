/*
 * Registers the two id-based sort orders of admin activity history pages with the shared
 * PaginationParameterConverter, each with its parameter class and a function that builds the
 * parameter from a history row.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.AdminActivityHistory;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of AdminActivityHistory pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminActivityPaginationParameterConverter extends PaginationParameterConverter {

    public AdminActivityPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        // These orders use activity-specific parameter classes rather than the shared IdDesc and
        // IdAsc ones; only the row's id is read.
        registerPaginationParameter(
            "ID_DESC",
            IdDescAdminActivityPaginationParameter.class,
            (AdminActivityHistory it) -> new IdDescAdminActivityPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscAdminActivityPaginationParameter.class,
            (AdminActivityHistory it) -> new IdAscAdminActivityPaginationParameter(it.getId())
        );
    }
}

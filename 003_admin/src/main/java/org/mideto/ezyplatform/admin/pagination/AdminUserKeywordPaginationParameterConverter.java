/*
 * Registers two sort orders for UserKeyword pages with the inherited converter. Each call binds a
 * key to a parameter class and to a function that builds that parameter from a UserKeyword's id.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.UserKeyword;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of UserKeyword pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminUserKeywordPaginationParameterConverter extends PaginationParameterConverter {

    /**
     * ID_DESC and ID_ASC share one input, the entity id, and differ only in the parameter class
     * each key names.
     */
    public AdminUserKeywordPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (UserKeyword it) -> new IdDescPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (UserKeyword it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

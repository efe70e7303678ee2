/*
 * Registers the two sort orders of Link pages with the shared PaginationParameterConverter; each
 * comes with a parameter class and a function that builds that parameter from a Link.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.Link;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of Link pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminLinkPaginationParameterConverter extends PaginationParameterConverter {

    public AdminLinkPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        // Only the link's id is read, and it goes into the shared id parameter classes; both
        // orders exist as soon as the constructor has run.
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (Link it) -> new IdDescPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (Link it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

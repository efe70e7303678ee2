/*
 * Registers the Letter sort orders under the names ID_DESC and ID_ASC. Each entry pairs a
 * parameter class with a function that builds that parameter from a Letter's id. The ObjectMapper
 * goes only to the base class.
 */
package org.mideto.ezyplatform.web.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.Letter;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of Letter pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class WebLetterPaginationParameterConverter extends PaginationParameterConverter {

    public WebLetterPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        // For a Letter with id 7, this function gives new IdDescPaginationParameter(7).
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (Letter it) -> new IdDescPaginationParameter(it.getId())
        );
        // Same shape as ID_DESC, with the ascending parameter class.
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (Letter it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

/*
 * Registers two sort orders for UniqueData pages with the inherited converter. Each call pairs a
 * key with a parameter class and with a function that turns a UniqueData row into that parameter
 * using only its id.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.UniqueData;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of UniqueData pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminUniqueDataPaginationParameterConverter extends PaginationParameterConverter {

    /**
     * The mapper goes straight to the superclass; nothing else in this class keeps or uses it.
     */
    public AdminUniqueDataPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (UniqueData it) -> new IdDescPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (UniqueData it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

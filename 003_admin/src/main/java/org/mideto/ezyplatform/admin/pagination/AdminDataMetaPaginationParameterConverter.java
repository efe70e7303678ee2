/*
 * Registers the two id-based sort orders of DataMeta pages with the shared
 * PaginationParameterConverter, each tied to a parameter class and to a function that builds the
 * parameter from a DataMeta.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.DataMeta;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of DataMeta pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminDataMetaPaginationParameterConverter extends PaginationParameterConverter {

    public AdminDataMetaPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        // The shared id parameter classes are reused here, filled from nothing but the DataMeta's
        // id; registration runs in the constructor, right after the object mapper is passed up.
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (DataMeta it) -> new IdDescPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (DataMeta it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

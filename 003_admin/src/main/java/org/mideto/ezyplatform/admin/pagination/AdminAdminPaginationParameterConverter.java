/*
 * Registers two sort orders of Admin pages with the shared PaginationParameterConverter, pairing
 * each with a parameter class and a function that derives the parameter from an Admin.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.Admin;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of Admin pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminAdminPaginationParameterConverter extends PaginationParameterConverter {

    public AdminAdminPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        // Both use the shared id parameter classes and read only the Admin's id; registering them
        // in the constructor makes them available as soon as the singleton exists.
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (Admin it) -> new IdDescPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (Admin it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

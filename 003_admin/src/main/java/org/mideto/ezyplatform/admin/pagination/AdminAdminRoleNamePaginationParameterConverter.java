/*
 * Gives the shared PaginationParameterConverter the two sort orders of admin role name pages, each
 * with a parameter class and a function that turns an AdminRoleName into that parameter.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of AdminRoleName pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminAdminRoleNamePaginationParameterConverter extends PaginationParameterConverter {

    public AdminAdminRoleNamePaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        // Only the role name's id is read, and it goes into the shared IdDescPaginationParameter
        // or IdAscPaginationParameter; both orders are in place once the constructor returns.
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (AdminRoleName it) -> new IdDescPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (AdminRoleName it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

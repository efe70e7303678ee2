/*
 * Registers two sort orders for Setting pages with the inherited converter. Each call ties a key
 * to a parameter class and to a function that builds that parameter from a Setting's id.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of Setting pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminSettingPaginationParameterConverter extends PaginationParameterConverter {

    /**
     * Both keys build their parameter from the id alone, so ID_DESC and ID_ASC differ only in
     * which parameter class the key selects.
     */
    public AdminSettingPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (Setting it) -> new IdDescPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (Setting it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

/*
 * Registers the two sort orders of Notification pages with the shared
 * PaginationParameterConverter, each paired with a parameter class and a function that builds that
 * parameter from a Notification.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.Notification;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of Notification pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminNotificationPaginationParameterConverter extends PaginationParameterConverter {

    public AdminNotificationPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        // Nothing but the notification's id is read, and it fills the shared
        // IdDescPaginationParameter or IdAscPaginationParameter; both orders are in place once
        // construction finishes.
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (Notification it) -> new IdDescPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (Notification it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

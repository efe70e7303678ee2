/*
 * Registers the sort orders of LetterReceiver pages, one per id direction, with the shared
 * PaginationParameterConverter, each paired with its parameter class and a function that builds
 * the parameter from a LetterReceiver.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.pagination.IdAscPaginationParameter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort orders of LetterReceiver pages: ID_DESC (newest first) and ID_ASC.
 */
@EzySingleton
public class AdminLetterReceiverPaginationParameterConverter extends PaginationParameterConverter {

    public AdminLetterReceiverPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        // The receiver row's own id is the only value read, not the letter's or the admin's, and
        // it fills the shared IdDesc or IdAsc parameter class.
        registerPaginationParameter(
            "ID_DESC",
            IdDescPaginationParameter.class,
            (LetterReceiver it) -> new IdDescPaginationParameter(it.getId())
        );
        registerPaginationParameter(
            "ID_ASC",
            IdAscPaginationParameter.class,
            (LetterReceiver it) -> new IdAscPaginationParameter(it.getId())
        );
    }
}

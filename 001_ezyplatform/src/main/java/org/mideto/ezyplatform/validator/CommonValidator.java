package org.mideto.ezyplatform.validator;

import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import java.util.Collection;
import java.util.Collections;

/**
 * Checks of the list requests: how many items a page or a request may hold.
 */
public class CommonValidator {

    public static final int MAX_PAGE_SIZE = 100;
    public static final int MAX_COLLECTION_SIZE = 100;

    /**
     * @throws HttpBadRequestException ({"limit": "invalid"}) unless 1 to MAX_PAGE_SIZE
     */
    public void validatePageSize(int limit) {
        if (limit < 1 || limit > MAX_PAGE_SIZE) {
            throw new HttpBadRequestException(Collections.singletonMap("limit", "invalid"));
        }
    }

    /**
     * @throws HttpBadRequestException ({name: "invalid"}) for more than MAX_COLLECTION_SIZE items
     */
    public void validateCollectionSize(String name, Collection<?> collection) {
        if (collection != null && collection.size() > MAX_COLLECTION_SIZE) {
            throw new HttpBadRequestException(Collections.singletonMap(name, "invalid"));
        }
    }
}

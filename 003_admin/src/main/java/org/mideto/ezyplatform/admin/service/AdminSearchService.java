package org.mideto.ezyplatform.admin.service;

import java.util.Collections;
import java.util.List;

import org.mideto.ezyplatform.admin.model.SearchResultModel;
import org.mideto.ezyplatform.data.AdminRolesProxy;

/**
 * A source of the admin's global search. Every bean of this type is asked, in ascending priority;
 * a service that does not depend on who searches implements search(keyword) only.
 */
public interface AdminSearchService {

    default List<SearchResultModel> search(
        long adminId,
        AdminRolesProxy adminRoles,
        String keyword
    ) {
        return search(keyword);
    }

    default List<SearchResultModel> search(String keyword) {
        return Collections.emptyList();
    }

    int priority();
}

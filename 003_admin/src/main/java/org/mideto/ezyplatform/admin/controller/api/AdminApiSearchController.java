/*
 * Answers the admin search endpoint by running a keyword through every AdminSearchService
 * singleton and concatenating their results. The services are looked up once, on the first search,
 * and sorted by ascending priority, so results arrive grouped by service in that order. A failing
 * service is skipped while the others still contribute.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.concurrent.EzyLazyInitializer;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import org.mideto.ezyplatform.admin.model.SearchResultModel;
import org.mideto.ezyplatform.admin.service.AdminSearchService;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.annotation.AdminRoles;
import org.mideto.ezyplatform.data.AdminRolesProxy;
import org.mideto.ezyplatform.util.StringConverters;

import static java.util.Collections.emptyList;
import static java.util.Comparator.comparingInt;

@Api
@Authenticated
@Controller("/api/v1")
public class AdminApiSearchController {

    private final EzyLazyInitializer<List<AdminSearchService>> searchServices;

    public AdminApiSearchController(EzySingletonFactory singletonFactory) {
        // Lookup is deferred until the first search rather than done in the constructor, and the
        // sorted list is then reused for every request.
        this.searchServices = new EzyLazyInitializer<>(() -> {
            List<AdminSearchService> searchServices = singletonFactory.getSingletonsOf(AdminSearchService.class);
            searchServices.sort(comparingInt(AdminSearchService::priority));
            return searchServices;
        });
    }

    @DoGet("/search")
    public List<SearchResultModel> searchGet(
        @AdminId long adminId,
        @AdminRoles AdminRolesProxy adminRoles,
        @RequestParam("keyword") String keyword
    ) {
        // A null or blank keyword returns an empty list without calling any service.
        String trimmedKeyword = StringConverters.trimOrNull(keyword);
        if (trimmedKeyword == null) {
            return emptyList();
        }

        List<SearchResultModel> result = new ArrayList<>();
        for (AdminSearchService searchService : this.searchServices.get()) {
            // An exception from one service discards only that service's results.
            try {
                result.addAll(searchService.search(adminId, adminRoles, trimmedKeyword));
            } catch (Exception e) {
                // ignore error
            }
        }
        return result;
    }
}

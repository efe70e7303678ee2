/*
 * Offers admin search results by matching a keyword against the GET URIs the HTTP server handles.
 * It skips API endpoints and templated paths, and labels each hit with the feature registered for
 * that URI. Its priority is the lowest possible int, which is copied onto every result.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.server.core.annotation.Service;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;
import com.tvd12.ezyhttp.server.core.manager.RequestURIManager;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.model.SearchResultModel;

@Service
@AllArgsConstructor
public class AdminUrlSearchService implements AdminSearchService {

    private final RequestURIManager requestUriManager;
    private final FeatureURIManager featureUriManager;
    /**
     * Lombok's all-args constructor leaves out initialized final fields, so this value is taken
     * from priority() during construction and is always Integer.MIN_VALUE.
     */
    private final int searchPriority = priority();

    @Override
    public List<SearchResultModel> search(String keyword) {
        List<String> uris = requestUriManager.getHandledURIs(HttpMethod.GET);
        List<SearchResultModel> result = new ArrayList<>();
        for (String uri : uris) {
            // Keeps only non-API GET URIs that contain the keyword as a case-sensitive substring
            // and have no path variable. For keyword "admin", "/admins/{id}" is dropped because of
            // its brace, while "/admins" is kept. An empty keyword matches every URI, and a null
            // keyword throws from String.contains.
            if (requestUriManager.isApiURI(HttpMethod.GET, uri)
                || !uri.contains(keyword)
                || uri.contains("{")
            ) {
                continue;
            }
            // The URI serves as both the title and the link. The content comes from the feature
            // manager for the same GET URI.
            result.add(
                SearchResultModel.builder()
                    .title(uri)
                    .url(uri)
                    .searchPriority(searchPriority)
                    .resultType("URL")
                    .content(
                        featureUriManager.getFeatureByURI(HttpMethod.GET, uri)
                    )
                    .build()
            );
        }
        return result;
    }

    @Override
    public int priority() {
        // Integer.MIN_VALUE marks URL hits as the lowest-priority kind of search result.
        return Integer.MIN_VALUE;
    }
}

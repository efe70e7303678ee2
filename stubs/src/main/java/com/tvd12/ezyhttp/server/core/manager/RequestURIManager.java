// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.manager;

import com.tvd12.ezyhttp.core.constant.HttpMethod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The route patterns the server handles (after URI decoration), and which of them belong to
 * {@code @Api} controllers.
 */
public class RequestURIManager {

    private final Set<String> handledURIs = new LinkedHashSet<>();
    private final Set<String> apiURIs = new HashSet<>();

    public synchronized void addHandledURI(HttpMethod method, String uri, boolean api) {
        handledURIs.add(method + " " + uri);
        if (api) {
            apiURIs.add(method + " " + uri);
        }
    }

    public synchronized List<String> getHandledURIs(HttpMethod method) {
        List<String> answer = new ArrayList<>();
        String prefix = method + " ";
        for (String key : handledURIs) {
            if (key.startsWith(prefix)) {
                answer.add(key.substring(prefix.length()));
            }
        }
        return answer;
    }

    public synchronized boolean isApiURI(HttpMethod method, String uri) {
        return apiURIs.contains(method + " " + uri);
    }
}

// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.manager;

import com.tvd12.ezyhttp.core.constant.HttpMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Feature names (from {@code @EzyFeature} on controller classes and handler methods, the method's
 * winning) and the route patterns and methods each one covers.
 */
public class FeatureURIManager {

    private final Map<String, Map<String, List<HttpMethod>>> urisByFeature = new TreeMap<>();
    private final Map<String, String> featureByMethodAndUri = new HashMap<>();

    public synchronized void addFeatureURI(String feature, HttpMethod method, String uri) {
        List<HttpMethod> methods = urisByFeature
            .computeIfAbsent(feature, k -> new TreeMap<>())
            .computeIfAbsent(uri, k -> new ArrayList<>());
        if (!methods.contains(method)) {
            methods.add(method);
        }
        featureByMethodAndUri.put(method + " " + uri, feature);
    }

    public synchronized Collection<String> getFeatures() {
        return new ArrayList<>(urisByFeature.keySet());
    }

    /**
     * The feature of a route pattern, or null.
     */
    public synchronized String getFeatureByURI(HttpMethod method, String uri) {
        return featureByMethodAndUri.get(method + " " + uri);
    }

    public synchronized Map<String, Map<String, List<HttpMethod>>> getURIsByFeatureMap() {
        Map<String, Map<String, List<HttpMethod>>> answer = new TreeMap<>();
        for (String feature : urisByFeature.keySet()) {
            answer.put(feature, getURIsByFeature(feature));
        }
        return answer;
    }

    /**
     * URI pattern to methods for one feature; empty when the feature is unknown.
     */
    public synchronized Map<String, List<HttpMethod>> getURIsByFeature(String feature) {
        Map<String, List<HttpMethod>> answer = new TreeMap<>();
        urisByFeature.getOrDefault(feature, new TreeMap<>())
            .forEach((uri, methods) -> answer.put(uri, new ArrayList<>(methods)));
        return answer;
    }
}

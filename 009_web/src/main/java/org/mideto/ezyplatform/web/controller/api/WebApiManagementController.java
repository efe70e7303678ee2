/*
 * Exposes the server's feature-to-URI map at GET /api/v1/web/features, returning the nested map
 * held by FeatureURIManager as JSON.
 */
package org.mideto.ezyplatform.web.controller.api;

import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.handler.ManagementController;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

@Api
@Controller("/api/v1")
@RequiredArgsConstructor
public class WebApiManagementController implements ManagementController {

    /**
     * Supplied through the Lombok-generated constructor, since the field is final.
     */
    private final FeatureURIManager featureUriManager;

    @DoGet("/web/features")
    public Map<String, Map<String, List<HttpMethod>>> webFeaturesGet() {
        // Returned as the manager builds it, a String-keyed map of String-keyed lists of
        // HttpMethod, with no filtering or copying in this method.
        return featureUriManager.getURIsByFeatureMap();
    }
}

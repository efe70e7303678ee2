package org.mideto.ezyplatform.web;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyhttp.server.boot.EzyHttpApplicationBootstrap;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class WebStartupTest {

    @Test
    public void bootsAndServesFeatureMap() throws Exception {
        System.setProperty("server.port", "0");
        EzyHttpApplicationBootstrap bootstrap = EzyHttpApplicationBootstrap.start(WebStartup.class);
        try {
            HttpResponse<String> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(
                    URI.create("http://127.0.0.1:" + bootstrap.getPort() + "/api/v1/web/features")
                ).build(),
                HttpResponse.BodyHandlers.ofString()
            );
            assertEquals(200, response.statusCode());
            assertEquals(
                bootstrap.getBeanContext()
                    .getBeanCast(FeatureURIManager.class)
                    .getURIsByFeatureMap()
                    .keySet(),
                new ObjectMapper().readValue(response.body(), Map.class).keySet()
            );
        } finally {
            bootstrap.stop();
        }
    }
}

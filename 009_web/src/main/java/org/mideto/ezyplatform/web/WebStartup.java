package org.mideto.ezyplatform.web;

import com.tvd12.ezyhttp.server.boot.EzyHttpApplicationBootstrap;
import com.tvd12.ezyhttp.server.core.annotation.ComponentsScan;
import com.tvd12.ezyhttp.server.core.annotation.PropertiesSources;

@SuppressWarnings({"java:S1118"})
@ComponentsScan("org.mideto.ezyplatform")
@PropertiesSources({
    "config.properties", "web.properties",
    "platform.properties",
    "server.properties", "setup.properties"})
public final class WebStartup {

    // Boots the HTTP server, scanning beans under org.mideto.ezyplatform and loading the
    // property files listed on this class.
    public static void main(String[] args) throws Exception {
        EzyHttpApplicationBootstrap.start(WebStartup.class);
    }
}

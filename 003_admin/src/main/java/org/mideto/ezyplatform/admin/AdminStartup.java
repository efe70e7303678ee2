package org.mideto.ezyplatform.admin;

import com.tvd12.ezyhttp.server.boot.EzyHttpApplicationBootstrap;
import com.tvd12.ezyhttp.server.core.annotation.ComponentsScan;
import com.tvd12.ezyhttp.server.core.annotation.PropertiesSources;

/**
 * Scans all of org.mideto.ezyplatform, not only the admin package, so shared components get
 * registered too.
 */
@ComponentsScan({
    "org.mideto.ezyplatform"
})
@PropertiesSources({
    "admin.properties",
    "config.properties",
    "platform.properties",
    "server.properties",
    "setup.properties"
})
public class AdminStartup {

    public static void main(String[] args) throws Exception {
        EzyHttpApplicationBootstrap.start(AdminStartup.class);
    }
}

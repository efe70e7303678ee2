/*
 * Places the URIs of each admin-plugin controller under that plugin's dash-case name, keeping each
 * plugin's routes under its own path.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyConfiguration;
import com.tvd12.ezyfox.reflect.EzyClass;
import com.tvd12.ezyhttp.server.core.handler.RequestURIDecorator;

import lombok.Setter;

import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.util.Uris;

import static com.tvd12.ezyfox.io.EzyStrings.toDashCase;
import static com.tvd12.ezyhttp.core.net.URIBuilder.normalizePath;

@Setter
@EzyConfiguration
public class AdminRequestUriDecorator implements RequestURIDecorator {

    @EzyAutoBind
    private AdminModuleManager moduleManager;

    @Override
    public String decorate(EzyClass controllerClass, String originalUri) {
        String controllerPackage = controllerClass.getClazz().getPackage().getName();
        // The module is found from the controller's package; a controller in no admin module keeps
        // its URI unchanged.
        Module module = moduleManager.findAdminModuleByPackage(controllerPackage);
        if (module == null) {
            return originalUri;
        }
        String moduleNameDashCase = toDashCase(module.getName());
        // Same rule as AdminMenuConfig uses for menu URLs, so links and routes agree. With the
        // prefix my-plugin, /my-plugin/home stays, while home becomes /my-plugin/home.
        if (Uris.uriStartsWith(originalUri, moduleNameDashCase)) {
            return originalUri;
        }
        return normalizePath(
            "/" + toDashCase(module.getName()) + "/" + originalUri
        );
    }
}

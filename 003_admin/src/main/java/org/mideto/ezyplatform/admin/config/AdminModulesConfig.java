/*
 * Activates default modules and records a project for each module it turns on, as an after-phase
 * configuration with priority Integer.MAX_VALUE. The module manager activates the default theme
 * when needed, and a project named welcome is added with the theme's version. The socket-monitor
 * socket plugin is activated only if it is installed and inactive. Every project added here is
 * attributed to admin id 1.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;

import lombok.Setter;

import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.model.AddAdminProjectModel;
import org.mideto.ezyplatform.admin.service.AdminProjectService;
import org.mideto.ezyplatform.constant.ModuleAction;
import org.mideto.ezyplatform.entity.ModuleType;

@Setter
@EzyConfigurationAfter(priority = Integer.MAX_VALUE)
public class AdminModulesConfig implements EzyBeanConfig {

    @EzyAutoBind
    private AdminModuleManager moduleManager;
    @EzyAutoBind
    private AdminProjectService projectService;

    @Override
    public void config() {
        activateDefaultTheme();
        activateDefaultSocketMonitorPlugin();
    }

    private void activateDefaultTheme() {
        Module defaultTheme = moduleManager.activateDefaultThemeIfNeed();
        // Only a non-null module from the manager leads to a welcome project.
        if (defaultTheme != null) {
            projectService.addProject(
                AddAdminProjectModel.builder()
                    .projectName("welcome")
                    .version(defaultTheme.getVersion())
                    .adminId(getDefaultAdminId())
                    .build()
            );
        }
    }

    private void activateDefaultSocketMonitorPlugin() {
        Module plugin = moduleManager.getModule(
            ModuleType.SOCKET_PLUGIN,
            "socket-monitor"
        );
        // A plugin that is absent or already active is left alone, so no second socket-monitor
        // project is added for it.
        if (plugin != null && !plugin.isActive()) {
            moduleManager.actModule(
                ModuleType.SOCKET_PLUGIN,
                "socket-monitor",
                ModuleAction.ACTIVATE
            );
            projectService.addProject(
                AddAdminProjectModel.builder()
                    .projectName("socket-monitor")
                    .version(plugin.getVersion())
                    .adminId(getDefaultAdminId())
                    .build()
            );
        }
    }

    /**
     * The same fixed id 1 is used for every project created in this class.
     */
    private long getDefaultAdminId() {
        return 1L;
    }
}

/*
 * Builds the details response for one module from several sources, all keyed by the module name.
 * The module manager supplies the description and settings text and whether the project holds SQL
 * scripts. The menu manager supplies the menu. The project service supplies the last update time
 * and the admin who made it. Every piece is gathered first and then handed to the converter
 * together. Only the admin lookup depends on an earlier result.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.data.Menu;
import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.manager.AdminMenuManager;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.model.AdminProjectModel;
import org.mideto.ezyplatform.admin.response.ModuleDetailsResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminProjectService;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.model.AdminModel;

@AllArgsConstructor
@EzySingleton
public class AdminModuleDecorator {

    private final AdminModuleManager moduleManager;
    private final AdminMenuManager menuManager;
    private final AdminAdminService adminService;

    private final AdminProjectService projectService;
    private final AdminModelToResponseConverter modelToResponseConverter;

    public ModuleDetailsResponse decorateToModuleDetailsResponse(
        ModuleType moduleType,
        Module module
    ) {
        String moduleName = module.getName();
        String description = module.getDescription();
        // An inline description is used when present. The description file is read only when the
        // inline text is blank. The settings text, by contrast, is always read from its file.
        if (EzyStrings.isBlank(description)) {
            description = moduleManager.getModuleFileContent(
                moduleType,
                moduleName,
                module.getDescriptionFile()
            );
        }
        String settings = moduleManager.getModuleFileContent(
            moduleType,
            moduleName,
            module.getSettingsFile()
        );
        Menu menu = menuManager.getMenuByModule(moduleName);
        AdminProjectModel project = projectService.getProject(moduleName);
        // With no project record for this module, the update time and the updater both stay null,
        // and no admin lookup is made.
        Long updatedAt = project == null ? null : project.getUpdatedAt();
        AdminModel updatedBy = project == null
            ? null
            : adminService.getAdminById(project.getUpdatedByAdminId());
        boolean containsSqlScripts = moduleManager.isProjectContainsSqlScripts(moduleName);
        return modelToResponseConverter.toResponse(
            module,
            containsSqlScripts,
            menu,
            description,
            settings,
            updatedAt,
            updatedBy
        );
    }
}

/*
 * Serves the details of one module, identified by type and name, to admins with the
 * plugin_management feature. The path values are validated, and the module is then loaded from the
 * module manager. Its description, settings file content, menu, last project update and whether
 * its project contains SQL scripts are gathered and handed to the converter, which builds the
 * response.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;

import java.util.Collections;

import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.data.Menu;
import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.manager.AdminMenuManager;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.model.AdminProjectModel;
import org.mideto.ezyplatform.admin.response.ModuleDetailsResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminProjectService;
import org.mideto.ezyplatform.admin.validator.AdminModulesValidator;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.model.AdminModel;

import static com.tvd12.ezyfox.io.EzyStrings.isBlank;
import static lombok.AccessLevel.PRIVATE;

@Api
@Authenticated
@EzyFeature("plugin_management")
@Controller("/api/v1")
@FieldDefaults(level = PRIVATE, makeFinal = true)
@AllArgsConstructor
public class AdminApiModulesController {
    private final AdminModuleManager moduleManager;
    private final AdminMenuManager menuManager;
    private final AdminAdminService adminService;
    private final AdminProjectService projectService;
    private final AdminModulesValidator modulesValidator;
    private final AdminModelToResponseConverter modelToResponseConverter;

    @DoGet("/modules/{moduleType}/{moduleName}")
    public ModuleDetailsResponse moduleDetailsGet(
        final @PathVariable String moduleTypeName,
        final @PathVariable String moduleName
    ) {
        // Validation runs before the type name is converted or anything is looked up.
        modulesValidator.validateModuleDetailsRequest(
            moduleTypeName,
            moduleName
        );
        ModuleType moduleType = ModuleType.of(moduleTypeName);
        Module module = moduleManager.getModule(moduleType, moduleName);
        // A missing module becomes a 404 whose body maps module to notFound.
        if (module == null) {
            throw new HttpNotFoundException(
                Collections.singletonMap("module", "notFound")
            );
        }
        // An inline description wins; only when it is blank is the module's description file read
        // instead.
        String description = module.getDescription();
        if (isBlank(description)) {
            description = moduleManager.getModuleFileContent(
                moduleType,
                moduleName,
                module.getDescriptionFile()
            );
        }
        // Settings are always read from the file the module names, with no inline alternative.
        String settings = moduleManager.getModuleFileContent(
            moduleType,
            moduleName,
            module.getSettingsFile()
        );
        // Menu, project and SQL-script lookups are keyed by module name alone, not by type.
        Menu menu = menuManager.getMenuByModule(moduleName);
        AdminProjectModel project = projectService.getProject(moduleName);
        // Without a project record both update fields stay null and no admin lookup is made;
        // otherwise updatedBy is the admin whose id the project stores.
        Long updatedAt = project == null ? null : project.getUpdatedAt();
        AdminModel updatedBy = project == null ? null :
            adminService.getAdminById(project.getUpdatedByAdminId());
        boolean containsSqlScripts =
            moduleManager.isProjectContainsSqlScripts(moduleName);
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

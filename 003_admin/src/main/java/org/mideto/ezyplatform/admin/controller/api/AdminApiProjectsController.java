/*
 * Serves the admin HTTP endpoints under /api/v1 that inspect, upload, install, activate,
 * deactivate and delete projects made of typed modules. Read endpoints ask the module manager
 * directly and convert what it returns into responses. Both install paths put a
 * ProjectInstallation on the installation queue and block on await() until the queue finishes it,
 * turning a ProjectInstallationException into a 400. Activate, deactivate and delete share
 * doProjectAction, which validates the action, applies it per module type through doModuleAction,
 * sends statistics and can restart enabled targets through the bash runner. Activation runs the
 * project's SQL scripts first and answers 403 if they throw.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyfox.io.EzyCollections;
import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyfox.io.EzyMaps;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.core.resources.ResourceUploadManager;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Async;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoDelete;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.bash.AdminBash;
import org.mideto.ezyplatform.admin.bash.AdminCommand;
import org.mideto.ezyplatform.admin.controller.service.AdminDownloadControllerService;
import org.mideto.ezyplatform.admin.converter.AdminDataToResponseConverter;
import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.data.ProjectInstallation;
import org.mideto.ezyplatform.admin.entity.AdminProjectStatus;
import org.mideto.ezyplatform.admin.exception.ProjectInstallationException;
import org.mideto.ezyplatform.admin.exception.ProjectNeedToApplyDependenciesException;
import org.mideto.ezyplatform.admin.jdbc.AdminSqlScriptsRunner;
import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.manager.AdminProjectInstallationQueue;
import org.mideto.ezyplatform.admin.manager.AdminTargetManager;
import org.mideto.ezyplatform.admin.request.DoProjectActionRequest;
import org.mideto.ezyplatform.admin.response.AdminProjectVersionStatusResponse;
import org.mideto.ezyplatform.admin.response.ProjectResponse;
import org.mideto.ezyplatform.admin.service.AdminProjectService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.statistics.AdminEzyPlatformStatisticsSender;
import org.mideto.ezyplatform.admin.validator.AdminProjectsValidator;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.constant.ModuleAction;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.io.FolderProxy;

import static java.util.Collections.singletonMap;

@Api
@Authenticated
@EzyFeature("plugin_management")
@Controller("/api/v1")
@AllArgsConstructor
public class AdminApiProjectsController extends EzyLoggable {

    /**
     * Used only to send restart commands to targets at the end of doProjectAction when the request
     * asks for a restart.
     */
    private final AdminBash bash;
    private final AdminFileSystemManager fileSystemManager;
    private final AdminModuleManager moduleManager;
    private final AdminEzyPlatformStatisticsSender platformStatisticsSender;
    private final AdminProjectInstallationQueue projectInstallationQueue;
    private final ResourceUploadManager resourceUploadManager;
    private final AdminSqlScriptsRunner sqlScriptsRunner;
    private final AdminTargetManager targetManager;
    private final AdminProjectService projectService;
    private final AdminSettingService settingService;
    private final AdminDownloadControllerService downloadControllerService;
    private final AdminProjectsValidator projectsValidator;
    private final AdminDataToResponseConverter dataToResponseConverter;

    @DoGet("/projects/{projectName}")
    public ProjectResponse projectsProjectNameGet(@PathVariable String projectName) {
        // The project's first module stands for the whole project, so a null here means the
        // project has no modules and the answer is 404 with "project": "notFound".
        Module module = moduleManager.getFirstModuleOfProject(projectName);
        if (module == null) {
            throw new HttpNotFoundException(
                singletonMap("project", "notFound")
            );
        }
        return dataToResponseConverter.toResponse(module);
    }

    @DoGet("/projects/{projectName}/module-types")
    public List<String> projectsModuleNameModuleTypesGet(
        @PathVariable String projectName,
        @RequestParam("active") Boolean active
    ) {
        List<ModuleType> moduleTypes =
            moduleManager.getAllModuleTypesOfProject(projectName);
        // A null or empty list is treated as an unknown project and answers 404 before any
        // filtering.
        if (EzyCollections.isEmpty(moduleTypes)) {
            throw new HttpNotFoundException(
                singletonMap("project", "notFound")
            );
        }
        List<ModuleType> filteredModuleTypes = moduleTypes;
        // A null "active" returns every type unchanged. Otherwise a type is kept only if its
        // module exists and its active flag equals the parameter. For example, active=false drops
        // both active modules and types with no module.
        if (active != null) {
            filteredModuleTypes = new ArrayList<>();
            for (ModuleType moduleType : moduleTypes) {
                Module module = moduleManager.getModule(moduleType, projectName);
                if (module != null && module.isActive() == active) {
                    filteredModuleTypes.add(moduleType);
                }
            }
        }
        // Only type names are returned, in the order the manager listed the types.
        return EzyLists.newArrayList(filteredModuleTypes, ModuleType::getName);
    }

    @DoGet("/projects/check-dependencies")
    public ResponseEntity projectsCheckDependenciesGet() {
        // Only projects that are activated and have a newer version are checked.
        Set<String> projectNamesHasNewVersion =
            moduleManager.getActivatedProjectNamesHasNewVersion();
        ProjectNeedToApplyDependenciesException needToApplyException = null;
        for (String projectName : projectNamesHasNewVersion) {
            try {
                // Activation is revalidated against the types that are active now. Only the first
                // ProjectNeedToApplyDependenciesException is kept and later ones are dropped. Any
                // other exception escapes at once and stops the loop.
                projectsValidator.validateProjectAction(
                    ModuleAction.ACTIVATE,
                    projectName,
                    moduleManager.getActiveModuleTypesOfProject(projectName)
                );
            }
            catch (ProjectNeedToApplyDependenciesException e) {
                if (needToApplyException == null) {
                    needToApplyException = e;
                }
            }
        }
        // The first collected exception is rethrown only after every project has been validated.
        // When none was raised, the answer is 204.
        if (needToApplyException != null) {
            throw needToApplyException;
        }
        return ResponseEntity.noContent();
    }

    @DoGet("/projects/version-status")
    public Set<AdminProjectVersionStatusResponse> projectsVersionStatusGet() {
        // Queued installations are reported as INSTALLING and every project known to the module
        // manager as INSTALLED. Both go into one set, so entries the response type treats as equal
        // are reported once.
        Set<AdminProjectVersionStatusResponse> answer = new HashSet<>();
        projectInstallationQueue.getProjectsInQueue().forEach(it ->
            answer.add(
                AdminProjectVersionStatusResponse.builder()
                    .projectName(it.getProjectName())
                    .version(it.getVersion())
                    .status(AdminProjectStatus.INSTALLING)
                    .build()
            )
        );
        moduleManager.getAllProjects().forEach(it ->
            answer.add(
                AdminProjectVersionStatusResponse.builder()
                    .projectName(it.getProjectName())
                    .version(it.getVersion())
                    .status(AdminProjectStatus.INSTALLED)
                    .build()
            )
        );
        return answer;
    }

    @DoPost(
        value = "/projects/upload",
        accept = "multipart/form-data"
    )
    public ResponseEntity projectsUploadPost(
        HttpServletRequest request,
        @AdminId long adminId
    ) throws Exception {
        // The multipart part must be named "file". It is validated before its submitted name is
        // used to build a path on disk.
        Part filePart = request.getPart("file");
        projectsValidator.validateUploadFile(filePart);
        String submittedFileName = filePart.getSubmittedFileName();
        File outputFile =
            fileSystemManager.getUploadProjectFile(submittedFileName);
        // The target file is created before an output stream is opened on its path.
        FolderProxy.createNewFile(outputFile);
        try (
            InputStream inputStream = filePart.getInputStream();
            OutputStream outputStream = Files.newOutputStream(outputFile.toPath())
        ) {
            // Copies the upload to disk, bounded by the bundle size limit from settings.
            // Try-with-resources closes both streams before the installation is queued, so the
            // queue sees the whole file.
            resourceUploadManager.drain(
                inputStream,
                outputStream,
                settingService.getMaxProjectBundleFileSize()
            );
        }
        // An upload is identified only by the admin and the file name. The project name becomes
        // known only after the queue installs it, which is why it is read after await().
        ProjectInstallation installation =
            ProjectInstallation.ofUploadFileName(adminId, submittedFileName);
        projectInstallationQueue.add(installation);
        try {
            // Blocks this request until the queue has processed the installation.
            installation.await();
        }
        catch (ProjectInstallationException e) {
            logger.info(
                "install: {} failed due to: {}",
                submittedFileName,
                e.getMessage()
            );
            // The failure reason is returned under "fileContent".
            throw new HttpBadRequestException(
                singletonMap(
                    "fileContent",
                    e.getMessage()
                )
            );
        }
        return ResponseEntity.ok(
            singletonMap(
                "projectName",
                installation.getProjectName()
            )
        );
    }

    @DoPost("/projects/{projectName}/{version}/install")
    public ResponseEntity projectsProjectNameVersionInstallPost(
        RequestArguments arguments,
        @AdminId long adminId,
        @RequestParam("marketUrl") String marketUrl,
        @PathVariable String projectName,
        @PathVariable String version
    ) throws Exception {
        // The market access token is read from the request arguments rather than declared as a
        // parameter. The market URL comes from the query parameter "marketUrl".
        String marketAccessToken =
            arguments.getRequestValueAnyway("marketAccessToken");
        // Validation runs before anything is queued, so a rejected project/version never reaches
        // the queue.
        projectsValidator.validateInstallation(projectName, version);
        ProjectInstallation installation =
            ProjectInstallation.builder()
                .adminId(adminId)
                .projectName(projectName)
                .version(version)
                .marketUrl(marketUrl)
                .marketAccessToken(marketAccessToken)
                .build();
        projectInstallationQueue.add(installation);
        // An install failure here is logged and becomes a 400 with the message under
        // "installation".
        try {
            installation.await();
        }
        catch (ProjectInstallationException e) {
            // The exception itself is passed as the last argument, unlike the upload path, which
            // logs only its message.
            logger.info(
                "install: {}-{} failed due to: ",
                projectName,
                version,
                e
            );
            throw new HttpBadRequestException(
                singletonMap(
                    "installation",
                    e.getMessage()
                )
            );
        }
        return ResponseEntity.noContent();
    }

    @DoPost("/projects/{projectName}/activate")
    public ResponseEntity projectsProjectNameActivatePost(
        @PathVariable String projectName,
        @RequestBody DoProjectActionRequest request
    ) {
        // SQL scripts run before any module is activated. Any exception answers 403 with
        // "sqlPermission": "denied", and the project stays as it was.
        try {
            sqlScriptsRunner.runProjectScripts(projectName);
        }
        catch (Exception e) {
            return ResponseEntity
                .builder()
                .status(403)
                .body(singletonMap("sqlPermission", "denied"))
                .build();
        }
        // Reached only after the scripts succeed.
        doProjectAction(ModuleAction.ACTIVATE, projectName, request);
        return ResponseEntity.noContent();
    }

    @DoPost("/projects/{projectName}/deactivate")
    public ResponseEntity projectsProjectNameDeactivatePost(
        @PathVariable String projectName,
        @RequestBody DoProjectActionRequest request
    ) {
        doProjectAction(ModuleAction.DEACTIVATE, projectName, request);
        return ResponseEntity.noContent();
    }

    @DoDelete("/projects/{projectName}")
    public ResponseEntity projectsProjectNameDelete(
        @PathVariable String projectName,
        @RequestBody DoProjectActionRequest request
    ) {
        doProjectAction(ModuleAction.DELETE, projectName, request);
        return ResponseEntity.noContent();
    }

    /**
     * Returns nothing because the download service writes the response through the request
     * arguments.
     */
    @Async
    @DoGet("/projects/{projectName}/sql")
    public void projectsProjectNameSqlGet(
        RequestArguments arguments,
        @PathVariable String projectName
    ) throws Exception {
        // The per-key lists of SQL script files are flattened into one list for the download.
        List<File> sqlScripFiles = EzyMaps.flattenValues(
            moduleManager.listSqlScripFilesOfProject(projectName)
        );
        downloadControllerService.downloadSqlFiles(arguments, sqlScripFiles);
    }

    private void doProjectAction(
        ModuleAction action,
        String projectName,
        DoProjectActionRequest request
    ) {
        // The module types named in the request are the only ones acted on. Restart may extend
        // beyond them.
        List<ModuleType> moduleTypes = request.getModuleTypeEnums();
        // Without a restart this is the same list. With a restart it becomes a deduplicated set of
        // the requested types plus the module types of the project's dependencies. For example,
        // requesting [WEB] for a project whose dependencies have [ADMIN, WEB] restarts {WEB,
        // ADMIN}.
        Collection<ModuleType> restartModuleTypes = moduleTypes;
        boolean restart = request.isRestart();
        if (restart) {
            restartModuleTypes = new HashSet<>(moduleTypes);
            restartModuleTypes.addAll(
                moduleManager.getModuleTypesOfProjectDependencies(projectName)
            );
        }
        // Validation comes before any module change, so a rejected action leaves every module
        // untouched.
        projectsValidator.validateProjectAction(
            action,
            projectName,
            moduleTypes
        );
        // The version is read before the actions run, so a delete still reports the version that
        // was removed.
        String projectVersion = moduleManager.getProjectVersion(projectName);
        for (ModuleType moduleType : moduleTypes) {
            doModuleAction(moduleType, projectName, action);
        }
        // The project record is removed only when the delete left no module of the project behind.
        // A partial delete of some types keeps it.
        if (action == ModuleAction.DELETE &&
            !moduleManager.containsProject(projectName)
        ) {
            projectService.removeProject(projectName);
        }
        // Statistics are sent for each action with the requested types, not the restart set.
        platformStatisticsSender.sendProjectActionStatistics(
            projectName,
            projectVersion,
            action,
            moduleTypes
        );
        // After a deactivate or delete, the module manager may activate the default theme, for
        // example if the removed module was the active theme.
        if (action != ModuleAction.ACTIVATE) {
            moduleManager.activateDefaultThemeIfNeed();
        }
        if (restart) {
            // Target names are resolved for the whole restart set, and only enabled targets are
            // kept. Each one gets one restart command, in list order.
            List<String> targetNames = moduleManager.getTargetNames(
                restartModuleTypes
            ).stream().filter(targetManager::isEnableTargetByName)
                .collect(Collectors.toList());
            logger.info(
                "restart module types: {}",
                restartModuleTypes
            );
            logger.info(
                "target names: {}",
                targetNames
            );
            targetNames.forEach(it -> bash.run(AdminCommand.RESTART, it));
        }
    }

    private void doModuleAction(
        ModuleType moduleType,
        String projectName,
        ModuleAction action
    ) {
        // Activating a THEME first deactivates every module type of each currently activated
        // theme, including this project if it is one of them. The requested module is then
        // activated below, which leaves at most this project's theme active.
        if (action == ModuleAction.ACTIVATE
            && moduleType == ModuleType.THEME
        ) {
            for (Module theme : moduleManager.getActivatedThemes()) {
                String themeName = theme.getName();
                List<ModuleType> moduleTypes =
                    moduleManager.getModuleTypesOfProject(themeName);
                for (ModuleType themeModuleType : moduleTypes) {
                    moduleManager.actModule(
                        themeModuleType,
                        themeName,
                        ModuleAction.DEACTIVATE
                    );
                    logger.info(
                        "deactivated theme: {}, module: {}",
                        themeName,
                        themeModuleType
                    );
                }
            }
        }

        logger.info(
            "{} module: {} type: {}",
            action, projectName, moduleType
        );
        // Every action, including the theme case above, ends with this call for the requested
        // type.
        moduleManager.actModule(moduleType, projectName, action);
    }
}

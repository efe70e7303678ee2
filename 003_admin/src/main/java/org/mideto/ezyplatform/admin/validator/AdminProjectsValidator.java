/*
 * Checks admin requests on projects before they run: activating, deactivating or deleting a
 * project's modules, installing a project, and uploading a project bundle. validateProjectAction
 * first confirms the project exists and is not protected, then sends activation to
 * validateActivateModule and deactivation to validateDeactivateModule. Activation may call each
 * configured market over HTTP, through the two getLatestVersionMapByProjectNames methods, to learn
 * the latest dependency versions. Every check reports failure by throwing an HTTP exception or a
 * project exception that carries the details, and returns normally when the request is valid. The
 * class keeps no mutable state; it only reads the injected managers and services.
 */
package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.collect.Sets;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.client.request.GetRequest;
import com.tvd12.ezyhttp.core.constant.ContentType;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.Part;

import lombok.AllArgsConstructor;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.data.ModuleDependency;
import org.mideto.ezyplatform.admin.exception.ProjectHasDependingPluginsException;
import org.mideto.ezyplatform.admin.exception.ProjectInactiveDependenciesException;
import org.mideto.ezyplatform.admin.exception.ProjectMissingDependenciesException;
import org.mideto.ezyplatform.admin.exception.ProjectNeedToApplyDependenciesException;
import org.mideto.ezyplatform.admin.exception.ProjectNeedToUpdateDependenciesException;
import org.mideto.ezyplatform.admin.manager.AdminMarketUrlManager;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.manager.AdminProjectInstallationQueue;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.constant.ModuleAction;
import org.mideto.ezyplatform.entity.ModuleType;

import static java.util.Collections.singletonMap;
import static org.mideto.ezyplatform.util.Versions.compareVersions;

@EzySingleton
@SuppressWarnings("unchecked")
@AllArgsConstructor
public class AdminProjectsValidator extends EzyLoggable {

    private final TikaConfig tika;
    private final HttpClient httpClient;
    private final AdminMarketUrlManager marketUrlManager;
    private final AdminModuleManager moduleManager;
    private final AdminSettingService settingService;
    private final AdminProjectInstallationQueue projectInstallationQueue;

    /**
     * Must match the whole submitted name: lowercase letters, digits or hyphens, then at least one
     * hyphen, then three dot-separated numbers and ".zip". For example "my-plugin-1.2.3.zip"
     * matches, while "My-Plugin-1.2.zip" fails on both the uppercase letters and the missing third
     * number.
     */
    private static final String FILE_NAME_PATTERN =
        "[a-z0-9-]+-+[0-9]+[.][0-9]+[.][0-9]+[.]zip";

    /**
     * "welcome" appears only in this set, so it can be deactivated but not deleted;
     * "socket-monitor" can be neither deactivated nor deleted.
     */
    private static final Set<String> CAN_NOT_DELETE_PROJECT_NAMES =
        Collections.unmodifiableSet(
            Sets.newHashSet(
                "welcome",
                "socket-monitor"
            )
        );

    private static final Set<String> CAN_NOT_DEACTIVATE_PROJECT_NAMES =
        Collections.unmodifiableSet(
            Sets.newHashSet(
                "socket-monitor"
            )
        );

    /**
     * Checks run in order and the first failure throws. Any action other than ACTIVATE, DEACTIVATE
     * or DELETE gets only the existence check.
     */
    public void validateProjectAction(
        ModuleAction action,
        String projectName,
        List<ModuleType> moduleTypes
    ) {
        if (!moduleManager.containsProject(projectName)) {
            throw new HttpNotFoundException(
                singletonMap(
                    "project", "notFound"
                )
            );
        }

        if (
            action == ModuleAction.DEACTIVATE
                && CAN_NOT_DEACTIVATE_PROJECT_NAMES.contains(projectName)
        ) {
            throw new HttpForbiddenException(
                singletonMap(
                    "project", "canNotDeactivate"
                )
            );
        }

        if (action == ModuleAction.DELETE) {
            if (CAN_NOT_DELETE_PROJECT_NAMES.contains(projectName)) {
                throw new HttpForbiddenException(
                    singletonMap(
                        "project", "canNotDelete"
                    )
                );
            }

            // Deletion is refused while any of the requested module types of this project is
            // active. The error lists the names of those active types so the caller knows what to
            // deactivate first; types with no module are ignored.
            List<String> activatingModuleTypeNames = new ArrayList<>();
            for (ModuleType moduleType : moduleTypes) {
                Module module = moduleManager.getModule(
                    moduleType,
                    projectName
                );
                if (module != null && module.isActive()) {
                    activatingModuleTypeNames.add(moduleType.getName());
                }
            }
            if (!activatingModuleTypeNames.isEmpty()) {
                throw new HttpForbiddenException(
                    singletonMap(
                        "deleteActivatingModuleTypes",
                        activatingModuleTypeNames
                    )
                );
            }
        }

        if (action == ModuleAction.ACTIVATE) {
            validateActivateModule(projectName, moduleTypes);
        } else if (action == ModuleAction.DEACTIVATE) {
            validateDeactivateModule(projectName, moduleTypes);
        }
    }

    /**
     * Sorts every dependency of every requested module type into missing, inactive, staged-newer
     * or valid, then throws in this priority: missing, then inactive, then needing a market
     * update, then needing a staged version applied.
     */
    private void validateActivateModule(
        String projectName,
        List<ModuleType> moduleTypes
    ) {
        Set<ModuleDependency> missingDependencies = new HashSet<>();
        Map<String, Set<String>> inactiveModuleTypesByPlugin = new HashMap<>();
        Set<ModuleDependency> needToApplyDependencies = new HashSet<>();
        Set<ModuleDependency> validDependencies = new HashSet<>();
        for (ModuleType moduleType : moduleTypes) {
            Set<ModuleDependency> dependencies =
                moduleManager.getDependenciesOfModule(moduleType, projectName);
            for (ModuleDependency dependency : dependencies) {
                // A theme's dependencies are looked up as web plugins; every other type looks its
                // dependency up under the same type.
                ModuleType actualModuleType = moduleType == ModuleType.THEME
                    ? ModuleType.WEB_PLUGIN
                    : moduleType;
                String dependencyProjectName = dependency.getProjectName();
                Module dependencyModule = moduleManager.getModule(
                    actualModuleType,
                    dependencyProjectName
                );
                if (dependencyModule == null) {
                    missingDependencies.add(dependency);
                    continue;
                }

                if (!dependencyModule.isActive()) {
                    inactiveModuleTypesByPlugin
                        .computeIfAbsent(
                            dependencyProjectName,
                            k -> new HashSet<>()
                        )
                        .add(actualModuleType.getName());
                    continue;
                }

                // A non-null new module means a newer version of the dependency is staged but not
                // applied. It is recorded with that staged version, yet the dependency still
                // counts as valid.
                Module newModule = moduleManager.getNewModule(
                    actualModuleType,
                    dependencyProjectName
                );
                if (newModule != null) {
                    needToApplyDependencies.add(
                        new ModuleDependency(
                            dependencyProjectName,
                            newModule.getVersion()
                        )
                    );
                }

                validDependencies.add(dependency);
            }
        }

        if (!missingDependencies.isEmpty()) {
            throw new ProjectMissingDependenciesException(
                projectName,
                missingDependencies
            );
        }

        if (!inactiveModuleTypesByPlugin.isEmpty()) {
            throw new ProjectInactiveDependenciesException(
                projectName,
                inactiveModuleTypesByPlugin
            );
        }

        // needToApplyDependencies is only filled for dependencies also added to validDependencies,
        // so skipping this block never skips a pending apply error.
        if (!validDependencies.isEmpty()) {
            // Picks the dependencies whose required version is not already satisfied. "latest"
            // always passes. A staged version at or above the requirement skips it. Otherwise it
            // passes only when the requirement is above the current version. Example: requires
            // 1.2.0 with current 1.1.0 and nothing staged passes; with 1.3.0 staged it is skipped.
            List<String> dependencyNames = validDependencies.stream()
                .filter(it -> {
                    String dependingVersion = it.getProjectVersion();
                    if ("latest".equals(dependingVersion)) {
                        return true;
                    }
                    String dependencyProjectName = it.getProjectName();
                    String newVersion = moduleManager.getProjectNewVersion(
                        dependencyProjectName
                    );
                    if (
                        EzyStrings.isNotBlank(newVersion)
                            && compareVersions(
                                dependingVersion,
                                newVersion
                            ) <= 0
                    ) {
                        return false;
                    }
                    String currentVersion = moduleManager.getProjectVersion(
                        dependencyProjectName
                    );
                    return compareVersions(
                        dependingVersion,
                        currentVersion
                    ) > 0;
                })
                .map(ModuleDependency::getProjectName)
                .collect(Collectors.toList());

            // Only the names picked above are sent to the markets, so no HTTP call is made when
            // every dependency is satisfied.
            Map<String, String> latestVersionByProjectName =
                getLatestVersionMapByProjectNames(dependencyNames);

            // Keeps a dependency only if a market returned a latest version for it, no staged
            // version is at or above that latest, and the current version is below it. Example:
            // latest 2.0.0, current 1.5.0, nothing staged yields a dependency on version "2.0.0".
            List<ModuleDependency> needToUpdateDependencies =
                validDependencies.stream()
                    .filter(it -> {
                        String dependingProjectName = it.getProjectName();
                        String latestVersion =
                            latestVersionByProjectName.get(
                                dependingProjectName
                            );
                        if (latestVersion == null) {
                            return false;
                        }
                        String newVersion = moduleManager.getProjectNewVersion(
                            dependingProjectName
                        );
                        if (
                            EzyStrings.isNotBlank(newVersion)
                                && compareVersions(
                                    latestVersion,
                                    newVersion
                                ) <= 0
                        ) {
                            return false;
                        }
                        String currentVersion =
                            moduleManager.getProjectVersion(
                                dependingProjectName
                            );
                        return compareVersions(
                            latestVersion,
                            currentVersion
                        ) > 0;
                    })
                    .map(it ->
                        new ModuleDependency(
                            it.getProjectName(),
                            latestVersionByProjectName.get(it.getProjectName())
                        )
                    )
                    .collect(Collectors.toList());
            // Update errors take priority, so a pending apply is reported only once no market
            // update is needed.
            if (!needToUpdateDependencies.isEmpty()) {
                throw new ProjectNeedToUpdateDependenciesException(
                    projectName,
                    needToUpdateDependencies
                );
            }

            if (!needToApplyDependencies.isEmpty()) {
                throw new ProjectNeedToApplyDependenciesException(
                    projectName,
                    needToApplyDependencies
                );
            }
        }
    }

    /**
     * Asks the markets in the order they are configured, and stops once every name has a version.
     * A name answered by an earlier market is not sent to later ones, so the first market that
     * answers wins. Empty input returns at once with no HTTP calls. Names that no market answers
     * are absent from the result.
     */
    private Map<String, String> getLatestVersionMapByProjectNames(
        Collection<String> projectNames
    ) {
        if (projectNames.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> answer = new HashMap<>();
        Set<String> remainNames = new HashSet<>(projectNames);
        for (String marketUrl : marketUrlManager.getMarketUrls()) {
            if (remainNames.isEmpty()) {
                break;
            }
            answer.putAll(
                getLatestVersionMapByProjectNames(marketUrl, remainNames)
            );
            // Removing every key found so far also drops names resolved by earlier markets, which
            // keeps the set shrinking toward the break above.
            remainNames.removeAll(answer.keySet());
        }
        return answer;
    }

    /**
     * The names are joined with commas into one request URL. Any exception, such as a network or
     * parsing failure, is logged and turned into an empty map. A failing market therefore does not
     * stop validation, and its names are retried on the next market.
     */
    private Map<String, String> getLatestVersionMapByProjectNames(
        String marketUrl,
        Collection<String> projectNames
    ) {
        Map<String, String> latestVersions = null;
        try {
            String url =
                marketUrlManager.getReleasedProjectsLatestVersionUrl(
                    marketUrl,
                    String.join(",", projectNames)
                );
            latestVersions = httpClient.call(
                new GetRequest().setURL(url)
            );
        } catch (Exception e) {
            logger.warn(
                "get latest version of projects: {} by market url: {} failed",
                projectNames,
                marketUrl,
                e
            );
        }
        return latestVersions != null
            ? latestVersions
            : Collections.emptyMap();
    }

    /**
     * Deactivation is refused while other modules depend on this project under any of the
     * requested types. Their names are merged into one set, so a plugin that depends through
     * several types is listed once.
     */
    private void validateDeactivateModule(
        String projectName,
        List<ModuleType> moduleTypes
    ) {
        Set<String> dependingPlugins = new HashSet<>();
        for (ModuleType moduleType : moduleTypes) {
            dependingPlugins.addAll(
                moduleManager.getDependingModuleNames(
                    moduleType,
                    projectName
                )
            );
        }
        if (!dependingPlugins.isEmpty()) {
            throw new ProjectHasDependingPluginsException(
                projectName,
                dependingPlugins
            );
        }
    }

    /**
     * Both checks write the same "status" key. When the version is installed and the project is
     * also queued, the error reports "installing" because that value is written last.
     */
    public void validateInstallation(String projectName, String version) {
        Map<String, String> errors = new HashMap<>();

        if (moduleManager.containsProject(projectName, version)) {
            errors.put("status", "installed");
        }

        if (projectInstallationQueue.containsProject(projectName)) {
            errors.put("status", "installing");
        }

        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    /**
     * Collects every problem into one map and throws once, so the caller sees all errors together.
     * A null part yields only the "file" error. A blank name and a name that fails the pattern
     * give the same "fileName" error.
     */
    public void validateUploadFile(Part filePart) throws IOException {
        Map<String, String> errors = new HashMap<>();
        if (filePart == null) {
            errors.put("file", "invalid");
        } else {
            String fileName = filePart.getSubmittedFileName();
            if (EzyStrings.isNoContent(fileName)) {
                errors.put("fileName", "invalid");
            } else {
                if (!fileName.matches(FILE_NAME_PATTERN)) {
                    errors.put("fileName", "invalid");
                }
            }

            if (filePart.getSize() > settingService.getMaxProjectBundleFileSize()) {
                errors.put("uploadSize", "over");
            }

            MediaType mediaType;
            // The type is detected from the file's bytes, not its name, so a renamed non-zip file
            // still gets a "fileType" error. Try-with-resources closes the stream after detection.
            try (TikaInputStream inputStream = TikaInputStream.get(filePart.getInputStream())) {
                mediaType = tika.getDetector().detect(
                    inputStream,
                    new Metadata()
                );
            }
            if (!ContentType.ZIP.getValue().equals(
                mediaType.toString()
            )) {
                errors.put("fileType", "invalid");
            }
        }

        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }
}

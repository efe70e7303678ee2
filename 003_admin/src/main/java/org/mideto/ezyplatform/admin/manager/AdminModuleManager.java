/*
 * Keeps an in-memory catalogue of installed platform modules and of newer versions staged in a
 * separate folder, both keyed by module type and then project (folder) name, plus forward and
 * reverse dependency indexes. load() fills it in a fixed order: persisted active flags first, then
 * installed module folders, then the new-version list, then the staged modules named in that list.
 * actModule changes a module's active flag or deletes it, keeping the indexes in step, writing the
 * type's active flags back to the runtime folder and deleting the folder on delete. The other
 * methods answer queries over this shared state: project versions, transitive dependencies, SQL
 * script files and module files such as menu property files.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzyPostInit;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.file.EzyFileReader;
import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyfox.io.EzySets;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.data.InstalledProject;
import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.data.ModuleDependency;
import org.mideto.ezyplatform.admin.data.ModuleMetadata;
import org.mideto.ezyplatform.admin.io.AdminModuleMetadataInteractor;
import org.mideto.ezyplatform.admin.io.AdminModulePropertiesReader;
import org.mideto.ezyplatform.constant.ModuleAction;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.io.FolderProxy;

import static com.tvd12.ezyfox.io.EzySets.newHashSet;
import static com.tvd12.ezyfox.io.EzyStrings.isBlank;
import static com.tvd12.ezyfox.io.EzyStrings.isNoContent;
import static com.tvd12.ezyfox.io.EzyStrings.isNotBlank;
import static java.util.concurrent.ConcurrentHashMap.newKeySet;
import static org.mideto.ezyplatform.constant.ModuleAction.ACTIVATE;
import static org.mideto.ezyplatform.constant.ModuleAction.DELETE;
import static org.mideto.ezyplatform.entity.ModuleType.THEME;
import static org.mideto.ezyplatform.entity.ModuleType.WEB_PLUGIN;

@EzySingleton
@RequiredArgsConstructor
public class AdminModuleManager extends EzyLoggable {

    private final EzyFileReader fileReader;
    private final FileReader propertiesFileReader;
    private final AdminFileSystemManager fileSystemManager;
    private final AdminModulePropertiesReader modulePropertiesReader;
    private final AdminModuleMetadataInteractor moduleMetadataInteractor;

    /**
     * Project name to newer available version, read from a properties file; its keys also decide
     * which projects loadAllNewModules reads from the new-modules folder.
     */
    private final Map<String, String> newVersionByProject = new ConcurrentHashMap<>();
    /**
     * Installed modules by type, then by project folder name; filled by loadModule and
     * loadProjectModules, and trimmed only by a DELETE in actModule.
     */
    private final Map<ModuleType, Map<String, Module>> moduleMapByType = new ConcurrentHashMap<>();
    /**
     * Staged new-version modules with the same keys as moduleMapByType; replaced entry by entry in
     * loadNewProjectModules and read only through getNewModule.
     */
    private final Map<ModuleType, Map<String, Module>> newModuleMapByType = new ConcurrentHashMap<>();
    /**
     * Persisted active flags by type and project; the whole map of one type is written back to the
     * runtime folder on every actModule call.
     */
    private final Map<ModuleType, Map<String, ModuleMetadata>> moduleMetadataMapByType
        = new ConcurrentHashMap<>();
    /**
     * Direct dependency project names of each project, merged from both installed and staged
     * modules; entries are dropped only when a DELETE leaves the project with no installed module.
     */
    private final Map<String, Set<String>> dependencyNamesByProject = new ConcurrentHashMap<>();
    /**
     * Reverse index: for a depended-on project name, the names of active modules that depend on
     * it, grouped by the depending module's type.
     */
    private final Map<String, Map<ModuleType, Set<String>>> dependingModulesByProject
        = new ConcurrentHashMap<>();

    /**
     * Folder, relative to a module folder, whose files ending in "sql" count as the module's SQL
     * scripts.
     */
    private static final String FOLDER_SCRIPTS = "resources/scripts";

    /**
     * Each target maps to the module types deployed to it; the outer map is unmodifiable, and
     * getModuleTypesByTarget hands out these same array instances.
     */
    public static final Map<TargetType, ModuleType[]> MODULE_TYPES_BY_TARGET = Collections
        .unmodifiableMap(
            EzyMapBuilder
                .mapBuilder()
                .put(
                    TargetType.ADMIN,
                    new ModuleType[]{ModuleType.ADMIN_PLUGIN})
                .put(
                    TargetType.WEB,
                    new ModuleType[]{ModuleType.WEB_PLUGIN, ModuleType.THEME})
                .put(
                    TargetType.SOCKET,
                    new ModuleType[]{ModuleType.SOCKET_PLUGIN, ModuleType.SOCKET_APP})
                .toMap()
        );

    /**
     * The order matters: metadata must be loaded before modules because readModuleProperties
     * copies each module's active flag from it, and new versions must be loaded before new modules
     * because their keys choose which staged projects are read.
     */
    @EzyPostInit
    public void load() {
        loadAllModules();
        loadProjectNewVersions();
        loadAllNewModules();
    }

    private void loadAllModules() {
        // Merges the persisted flags; any type or project missing from the file gets an inactive
        // entry later, in readModuleProperties.
        moduleMetadataMapByType.putAll(readModuleMetadataMap());
        for (ModuleType moduleType : ModuleType.values()) {
            loadModule(moduleType);
        }
    }

    /**
     * When the file exists its entries are merged in, so projects already held but absent from the
     * file keep their old versions; only a missing file clears the map.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void loadProjectNewVersions() {
        File file = fileSystemManager.getNewEzyPlatformNewModulesFile();
        if (file.exists()) {
            // The properties result is used as a raw map and assumed to hold string keys and
            // values.
            newVersionByProject.putAll((Map) propertiesFileReader.read(file));
        } else {
            newVersionByProject.clear();
        }
    }

    private void loadAllNewModules() {
        for (String projectName : newVersionByProject.keySet()) {
            loadNewProjectModules(projectName);
        }
    }

    /**
     * ACTIVATE turns a module on and registers it in the reverse index; DELETE also removes it
     * from the catalogue and its folder; any other action turns it off. The metadata step runs
     * even when the module is not installed, so flags can be recorded for a project that has no
     * loaded module.
     */
    public void actModule(
        ModuleType moduleType,
        String moduleName,
        ModuleAction action
    ) {
        // An unloaded type yields an empty map, so the lookup simply misses instead of failing.
        Map<String, Module> moduleMap = getModuleMap(moduleType);
        Module module = moduleMap.get(moduleName);
        if (module != null) {
            if (action == DELETE) {
                moduleMap.remove(moduleName);
            } else {
                module.setActive(action == ACTIVATE);
            }
            // Runs after the catalogue change but before getModuleCountOfProject below, so the
            // reverse index never keeps a deleted module.
            updateDependingModules(module, action);
        }
        Map<String, ModuleMetadata> moduleMetadataMap = moduleMetadataMapByType
            .computeIfAbsent(
                moduleType,
                k -> new ConcurrentHashMap<>()
            );
        if (action == DELETE) {
            // Counted after the removal above, so 0 means no type still has this project
            // installed. Example: deleting the THEME of a project that also has a WEB_PLUGIN
            // leaves a count of 1, and the theme's metadata entry is kept.
            int moduleCount = getModuleCountOfProject(moduleName);
            if (moduleCount == 0) {
                moduleMetadataMap.remove(moduleName);
                dependencyNamesByProject.remove(moduleName);
                newVersionByProject.remove(moduleName);
            }
        } else {
            ModuleMetadata moduleMetadata = moduleMetadataMap.get(moduleName);
            if (moduleMetadata == null) {
                moduleMetadata = new ModuleMetadata();
                moduleMetadata.setName(moduleName);
                moduleMetadataMap.put(moduleName, moduleMetadata);
            }
            moduleMetadata.setActive(action == ACTIVATE);
        }
        // Writes after the in-memory change and before the folder deletion, so the stored flags
        // already reflect the action.
        moduleMetadataInteractor.write(
            fileSystemManager.getRuntimeFolder(),
            moduleType,
            moduleMetadataMap
        );
        if (action == DELETE) {
            FolderProxy.deleteFolder(getModuleFolderPath(moduleType, moduleName));
        }
    }

    /**
     * Returns null when some theme is already active or no theme named "welcome" is installed;
     * otherwise activates it through actModule, which also persists the flag, and returns the same
     * module object, now marked active.
     */
    public Module activateDefaultThemeIfNeed() {
        if (hasActivatedTheme()) {
            return null;
        }
        Module defaultTheme = getModule(ModuleType.THEME, "welcome");
        if (defaultTheme == null) {
            return null;
        }
        actModule(ModuleType.THEME, "welcome", ModuleAction.ACTIVATE);
        return defaultTheme;
    }

    /**
     * Any action other than ACTIVATE takes the module out of the reverse index; DELETE
     * additionally clears entries stored under its own name.
     */
    private void updateDependingModules(Module module, ModuleAction action) {
        if (action == ACTIVATE) {
            addToDependingModules(module);
        } else {
            removeFromDependingModules(module, action);
        }
    }

    public String getTargetNameByModuleType(ModuleType moduleType) {
        return moduleType.getParentFolder();
    }

    /**
     * Distinct names keep the order in which their first module type appears in the input.
     */
    public List<String> getTargetNames(Collection<ModuleType> moduleTypes) {
        return moduleTypes
            .stream()
            .map(this::getTargetNameByModuleType)
            .distinct()
            .collect(Collectors.toList());
    }

    /**
     * Returns null for a target with no entry in MODULE_TYPES_BY_TARGET.
     */
    public ModuleType[] getModuleTypesByTarget(TargetType targetType) {
        return MODULE_TYPES_BY_TARGET.get(targetType);
    }

    /**
     * Maps each type of the target to its container folder; types sharing a folder collapse into
     * one entry.
     */
    public Set<String> getContainerFoldersByTarget(TargetType targetType) {
        return newHashSet(getModuleTypesByTarget(targetType), ModuleType::getContainerFolder);
    }

    /**
     * Module names serve as project names, so each distinct project is checked across all of its
     * installed types.
     */
    public Set<String> filterProjectsContainsSqlScripts(List<Module> modules) {
        return modules
            .stream()
            .map(Module::getName)
            .distinct()
            .filter(this::isProjectContainsSqlScripts)
            .collect(Collectors.toSet());
    }

    /**
     * Stops at the first installed module whose scripts folder has at least one matching file.
     */
    public boolean isProjectContainsSqlScripts(String projectName) {
        for (Module module : getModulesOfProject(projectName)) {
            List<File> files = listSqlScriptFiles(module.getType(), module.getName());
            if (!files.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only modules with at least one script file get an entry, so a project without scripts yields
     * an empty map.
     */
    public Map<Module, List<File>> listSqlScripFilesOfProject(String projectName) {
        Map<Module, List<File>> scriptFiles = new HashMap<>();
        for (Module module : getModulesOfProject(projectName)) {
            List<File> files = listSqlScriptFiles(module.getType(), module.getName());
            if (!files.isEmpty()) {
                scriptFiles.put(module, files);
            }
        }
        return scriptFiles;
    }

    /**
     * The declaration order of ModuleType decides which module is returned when a project is
     * installed under several types.
     */
    public Module getFirstModuleOfProject(String projectName) {
        for (ModuleType moduleType : ModuleType.values()) {
            Module module = getModule(moduleType, projectName);
            if (module != null) {
                return module;
            }
        }
        return null;
    }

    public List<Module> getModulesOfProject(String projectName) {
        List<Module> modules = new ArrayList<>();
        for (ModuleType moduleType : ModuleType.values()) {
            Module module = getModule(moduleType, projectName);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    public List<Module> getNewModulesOfProject(String projectName) {
        List<Module> modules = new ArrayList<>();
        for (ModuleType moduleType : ModuleType.values()) {
            Module module = getNewModule(moduleType, projectName);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }

    /**
     * Counts the types the project is installed under, from 0 up to the number of ModuleType
     * values.
     */
    public int getModuleCountOfProject(String projectName) {
        int count = 0;
        for (ModuleType moduleType : ModuleType.values()) {
            Module module = getModule(moduleType, projectName);
            if (module != null) {
                count++;
            }
        }
        return count;
    }

    public List<ModuleType> getModuleTypesOfProject(String projectName) {
        return EzyLists.newArrayList(getModulesOfProject(projectName), Module::getType);
    }

    public List<ModuleType> getActiveModuleTypesOfProject(String projectName) {
        return getModulesOfProject(projectName).stream()
            .filter(Module::isActive)
            .map(Module::getType)
            .collect(Collectors.toList());
    }

    /**
     * Merges installed and staged types, installed ones first, with duplicates removed.
     */
    public List<ModuleType> getAllModuleTypesOfProject(String projectName) {
        return Stream
            .of(getModulesOfProject(projectName), getNewModulesOfProject(projectName))
            .flatMap(Collection::stream)
            .map(Module::getType)
            .distinct()
            .collect(Collectors.toList());
    }

    /**
     * Works on the transitive dependency set from getDependencyNamesOfProject, so the result
     * includes types of indirect dependencies and of their staged versions.
     */
    public Set<ModuleType> getModuleTypesOfProjectDependencies(String projectName) {
        Set<String> dependingModuleNames = getDependencyNamesOfProject(projectName);
        Set<ModuleType> answer = new HashSet<>();
        for (String moduleName : dependingModuleNames) {
            answer.addAll(getAllModuleTypesOfProject(moduleName));
        }
        return answer;
    }

    /**
     * Reads the persisted active flags rather than the loaded modules, so a project counts once
     * any of its types is flagged active.
     */
    public Set<String> getActivatedProjectNames() {
        Set<String> answer = new HashSet<>();
        for (ModuleType moduleType : moduleMetadataMapByType.keySet()) {
            Map<String, ModuleMetadata> moduleMetadataMap = moduleMetadataMapByType.get(moduleType);
            for (String projectName : moduleMetadataMap.keySet()) {
                ModuleMetadata moduleMetadata = moduleMetadataMap.get(projectName);
                if (moduleMetadata.isActive()) {
                    answer.add(projectName);
                }
            }
        }
        return answer;
    }

    /**
     * When a project is installed under several types, the version of whichever type the map
     * iteration reaches last is kept, giving one entry per project name.
     */
    public List<InstalledProject> getAllProjects() {
        Map<String, String> projectVersions = new HashMap<>();
        for (ModuleType moduleType : moduleMapByType.keySet()) {
            Map<String, Module> moduleMap = moduleMapByType.get(moduleType);
            for (String projectName : moduleMap.keySet()) {
                Module module = moduleMap.get(projectName);
                projectVersions.put(projectName, module.getVersion());
            }
        }
        return EzyLists.newArrayList(projectVersions, InstalledProject::new);
    }

    /**
     * A fresh list grouped by the declaration order of ModuleType.
     */
    public List<Module> getAllModules() {
        List<Module> modules = new ArrayList<>();
        for (ModuleType moduleType : ModuleType.values()) {
            modules.addAll(getModules(moduleType));
        }
        return modules;
    }

    public int getModuleCount(ModuleType moduleType) {
        return getModuleMap(moduleType).size();
    }

    public List<Module> getActivatedThemes() {
        List<Module> answer = new ArrayList<>();
        for (Module theme : getModules(ModuleType.THEME)) {
            if (theme.isActive()) {
                answer.add(theme);
            }
        }
        return answer;
    }

    /**
     * Null when the type was never loaded or the project is not installed under it.
     */
    public Module getModule(ModuleType moduleType, String moduleName) {
        return getModuleMap(moduleType).get(moduleName);
    }

    public Module getNewModule(ModuleType moduleType, String moduleName) {
        return newModuleMapByType
            .getOrDefault(moduleType, Collections.emptyMap())
            .get(moduleName);
    }

    public List<Module> getModules(ModuleType moduleType) {
        return new ArrayList<>(getModuleMap(moduleType).values());
    }

    /**
     * Returns the live internal set when one exists, otherwise an immutable empty set.
     */
    public Set<String> getDependingModuleNames(ModuleType moduleType, String projectName) {
        return dependingModulesByProject
            .getOrDefault(projectName, Collections.emptyMap())
            .getOrDefault(moduleType, Collections.emptySet());
    }

    /**
     * Breadth-first walk over dependencyNamesByProject; the visited set stops cycles, and the
     * starting project is never included. Example: A depends on B, B depends on A and C, so the
     * result for A is {B, C}.
     */
    public Set<String> getDependencyNamesOfProject(String projectName) {
        Set<String> moduleNames = new HashSet<>();
        Queue<String> queue = new LinkedList<>();
        queue.add(projectName);
        while (!queue.isEmpty()) {
            String moduleName = queue.poll();
            Set<String> dependencyModuleNames = dependencyNamesByProject
                .getOrDefault(moduleName, Collections.emptySet());
            for (String dependencyModuleName : dependencyModuleNames) {
                if (
                    !projectName.equals(dependencyModuleName)
                        && !moduleNames.contains(dependencyModuleName)
                ) {
                    moduleNames.add(dependencyModuleName);
                    queue.add(dependencyModuleName);
                }
            }
        }
        return moduleNames;
    }

    /**
     * Breadth-first walk that collects ModuleDependency values rather than names; a dependency on
     * the starting module itself is skipped, and a project is queued again when it is reached
     * through a different dependency value.
     */
    public Set<ModuleDependency> getDependenciesOfModule(
        ModuleType moduleType,
        String moduleName
    ) {
        Queue<String> queue = new LinkedList<>();
        queue.offer(moduleName);
        Set<ModuleDependency> dependencies = new HashSet<>();
        while (!queue.isEmpty()) {
            String moduleNameItem = queue.poll();
            Set<ModuleDependency> moduleDependencies = new HashSet<>();
            // Only the starting module is also looked up under the requested type; every later
            // item is looked up under the web-plugin type when the request is for a theme.
            if (moduleNameItem.equals(moduleName)) {
                Module module = getModule(moduleType, moduleNameItem);
                if (module != null) {
                    moduleDependencies.addAll(module.getDependencies());
                }
                Module newModule = getNewModule(moduleType, moduleNameItem);
                if (newModule != null) {
                    moduleDependencies.addAll(newModule.getDependencies());
                }
            }
            // a theme's dependencies are looked up among the web plugins
            ModuleType actualModuleType = moduleType != THEME ? moduleType : WEB_PLUGIN;
            // For a theme T depending on P, with the web plugin P depending on Q, the walk returns
            // the dependencies on P and Q.
            Module module = getModule(actualModuleType, moduleNameItem);
            if (module != null) {
                moduleDependencies.addAll(module.getDependencies());
            }
            Module newModule = getNewModule(actualModuleType, moduleNameItem);
            if (newModule != null) {
                moduleDependencies.addAll(newModule.getDependencies());
            }
            // Deduplication depends on ModuleDependency equality, which bounds the walk because
            // each distinct dependency is queued at most once.
            for (ModuleDependency dependency : moduleDependencies) {
                String dependencyModuleName = dependency.getProjectName();
                if (!moduleName.equals(dependencyModuleName)
                    && !dependencies.contains(dependency)
                ) {
                    dependencies.add(dependency);
                    queue.add(dependencyModuleName);
                }
            }
        }
        return dependencies;
    }

    public boolean hasActivatedTheme() {
        for (Module theme : getModules(THEME)) {
            if (theme.isActive()) {
                return true;
            }
        }
        return false;
    }

    public boolean containsProject(String projectName) {
        for (ModuleType moduleType : ModuleType.values()) {
            if (containsModule(moduleType, projectName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when some type has the project installed with exactly this version string.
     */
    public boolean containsProject(String projectName, String version) {
        for (ModuleType moduleType : ModuleType.values()) {
            Module module = getModule(moduleType, projectName);
            if (
                module != null && module.getVersion().equals(version)
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Version of the first installed type in ModuleType order, or null when the project is not
     * installed.
     */
    public String getProjectVersion(String projectName) {
        for (ModuleType moduleType : ModuleType.values()) {
            Module module = getModule(moduleType, projectName);
            if (module != null) {
                return module.getVersion();
            }
        }
        return null;
    }

    public String getProjectNewVersion(String projectName) {
        return newVersionByProject.get(projectName);
    }

    public void setNewProjectVersion(String projectName, String newVersion) {
        newVersionByProject.put(projectName, newVersion);
    }

    /**
     * Keeps only projects with a known new version that are flagged active under at least one
     * type.
     */
    public Set<String> getActivatedProjectNamesHasNewVersion() {
        Set<String> activateProjectNames = getActivatedProjectNames();
        return EzySets.filter(newVersionByProject.keySet(), activateProjectNames::contains);
    }

    /**
     * Returns a copy, so callers cannot change the stored versions through it.
     */
    public Map<String, String> getProjectNewVersions() {
        return new HashMap<>(newVersionByProject);
    }

    public boolean containsModule(ModuleType moduleType, String moduleName) {
        return getModule(moduleType, moduleName) != null;
    }

    /**
     * Returns the first admin plugin, in map iteration order, whose non-blank package name is a
     * prefix of the given package; for example "a.b.c" matches a plugin with package "a.b".
     */
    public Module findAdminModuleByPackage(String packageName) {
        List<Module> modules = getModules(ModuleType.ADMIN_PLUGIN);
        for (Module module : modules) {
            if (!isNotBlank(module.getPackageName())) {
                continue;
            }
            if (packageName.startsWith(module.getPackageName())) {
                return module;
            }
        }
        return null;
    }

    /**
     * Lists only the scripts folder itself, not subfolders; the suffix is checked without a dot.
     */
    public List<File> listSqlScriptFiles(ModuleType moduleType, String moduleName) {
        File scriptsFolder = Paths
            .get(
                getContainerFolderPath(moduleType).toString(),
                moduleName,
                FOLDER_SCRIPTS
            )
            .toFile();
        File[] files = scriptsFolder.listFiles();
        // listFiles gives null when the folder is missing or is not a directory, which here means
        // no scripts.
        if (files == null) {
            return Collections.emptyList();
        }
        return Arrays
            .stream(files)
            .filter(it -> it.getName().endsWith("sql"))
            .collect(Collectors.toList());
    }

    /**
     * Returns an empty string for an empty path, a missing file or any read failure; failures are
     * logged only at debug level. The path is resolved relative to the module folder.
     */
    public String getModuleFileContent(
        ModuleType moduleType,
        String moduleName,
        String filePath
    ) {
        try {
            if (isNoContent(filePath)) {
                return "";
            }
            File file = getModuleFile(moduleType, moduleName, filePath);
            if (!file.exists()) {
                return "";
            }
            byte[] bytes = fileReader.readBytes(file);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            logger.debug(
                "module (type: {}, name: {}), read file: {} error",
                moduleType,
                moduleName,
                filePath
            );
            return "";
        }
    }

    /**
     * Falls back to an immutable empty sorted map when the path is empty, the file is missing or
     * reading fails, logging the failure at info level.
     */
    public SortedMap<String, String> readMenuProperties(
        ModuleType moduleType,
        String moduleName,
        String menuFilePath
    ) {
        try {
            if (!isNoContent(menuFilePath)) {
                Path path = getModuleFilePath(
                    moduleType,
                    moduleName,
                    menuFilePath
                );
                if (Files.exists(path)) {
                    return readMenuProperties(path);
                }
            }
        } catch (Exception e) {
            logger.info(
                "read file: {} in module (type: {}, name: {}) error",
                menuFilePath,
                moduleType,
                moduleName
            );
        }
        return Collections.emptySortedMap();
    }

    /**
     * Keeps the file's line order instead of alphabetical order: the comparator ranks each name by
     * its line index. Example: "b=1" then "a=2" iterates as b, a.
     */
    private SortedMap<String, String> readMenuProperties(
        Path path
    ) throws IOException {
        try (Stream<String> stream = Files.lines(path)) {
            List<InternalMenuData> menuDataList = stream
                .map(InternalMenuData::fromLine)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
            Map<String, Integer> menuIndexByName = new HashMap<>();
            for (int i = 0; i < menuDataList.size(); ++i) {
                // A repeated name keeps the index of its last occurrence, and the later put below
                // keeps its last value.
                menuIndexByName.put(menuDataList.get(i).name.trim(), i);
            }
            // Every key inserted below is a trimmed name recorded in this index, so the comparator
            // never looks up a missing name.
            SortedMap<String, String> map = new TreeMap<>(
                Comparator.comparingInt(menuIndexByName::get)
            );
            for (InternalMenuData menuData : menuDataList) {
                map.put(
                    menuData.name.trim(),
                    menuData.value.trim()
                );
            }
            return map;
        }
    }

    /**
     * Holds one name/value pair split from a line of a menu properties file.
     */
    @AllArgsConstructor
    private static class InternalMenuData {
        private String name;
        private String value;

        /**
         * Returns null for blank lines, lines starting with "#", lines without "=", and lines
         * whose "=" is first or last; otherwise it splits at the first "=", so "a=b=c" gives name
         * "a" and value "b=c".
         */
        public static InternalMenuData fromLine(String line) {
            String trimmedLine = line.trim();
            if (isBlank(trimmedLine)) {
                return null;
            }
            if (trimmedLine.startsWith("#")) {
                return null;
            }
            if (!trimmedLine.contains("=")) {
                return null;
            }
            if (trimmedLine.startsWith("=")) {
                return null;
            }
            int indexOf = trimmedLine.indexOf('=');
            if (indexOf == trimmedLine.length() - 1) {
                return null;
            }
            return new InternalMenuData(
                trimmedLine.substring(0, indexOf),
                trimmedLine.substring(indexOf + 1)
            );
        }
    }

    /**
     * Each subfolder of the type's container folder is a project; computeIfAbsent keeps modules
     * already loaded, so calling it again only adds new folders.
     */
    private void loadModule(ModuleType moduleType) {
        Map<String, Module> modules = moduleMapByType.computeIfAbsent(
            moduleType,
            k -> new ConcurrentHashMap<>()
        );
        File containerFolder = getContainerFolderPath(moduleType);
        List<File> moduleFolders = FolderProxy.listFolders(containerFolder);
        for (File moduleFolder : moduleFolders) {
            String projectName = moduleFolder.getName();
            modules.computeIfAbsent(
                projectName,
                k -> readModuleProperties(
                    moduleType,
                    moduleFolder
                )
            );
        }
    }

    /**
     * Loads one project under every type whose folder exists; a module already in the catalogue is
     * kept, not re-read.
     */
    public void loadProjectModules(String projectName) {
        for (ModuleType moduleType : ModuleType.values()) {
            File moduleFolder = getModuleFolderPath(moduleType, projectName);
            if (moduleFolder.exists()) {
                Map<String, Module> modules = moduleMapByType
                    .computeIfAbsent(
                        moduleType,
                        k -> new ConcurrentHashMap<>()
                    );
                modules.computeIfAbsent(
                    projectName,
                    k -> readModuleProperties(
                        moduleType,
                        moduleFolder
                    )
                );
            }
        }
    }

    /**
     * Reads the module's properties and takes its active flag from the metadata keyed by folder
     * name; a missing entry is created inactive in memory only, not written to disk.
     */
    private Module readModuleProperties(
        ModuleType moduleType,
        File moduleFolder
    ) {
        Module moduleProperties = modulePropertiesReader.read(moduleType, moduleFolder);
        ModuleMetadata moduleMetadata = moduleMetadataMapByType
            .computeIfAbsent(
                moduleType,
                k -> new ConcurrentHashMap<>()
            )
            .computeIfAbsent(
                moduleFolder.getName(),
                k -> new ModuleMetadata(k, false)
            );
        moduleProperties.setActive(moduleMetadata.isActive());
        // Dependency names are recorded for every module, but the reverse index gets only active
        // modules.
        addProjectDependencyNames(moduleProperties);
        if (moduleMetadata.isActive()) {
            addToDependingModules(moduleProperties);
        }
        return moduleProperties;
    }

    /**
     * Staged modules replace any earlier staged entry and add their dependency names too, but get
     * no metadata and never enter the reverse index.
     */
    public void loadNewProjectModules(String projectName) {
        for (ModuleType moduleType : ModuleType.values()) {
            File moduleFolder = getNewModuleFolderPath(moduleType, projectName);
            if (moduleFolder.exists()) {
                Module newModule = modulePropertiesReader.read(moduleType, moduleFolder);
                newModuleMapByType
                    .computeIfAbsent(
                        moduleType,
                        k -> new ConcurrentHashMap<>()
                    )
                    .put(projectName, newModule);
                addProjectDependencyNames(newModule);
            }
        }
    }

    /**
     * Keyed by the module's own name from its properties, and only adds names, so dependencies
     * removed in a newer version stay until the project is deleted.
     */
    private void addProjectDependencyNames(Module module) {
        for (ModuleDependency dependency : module.getDependencies()) {
            dependencyNamesByProject
                .computeIfAbsent(
                    module.getName(),
                    k -> newKeySet()
                )
                .add(dependency.getProjectName());
        }
    }

    /**
     * Files the module under each project it depends on, grouped by this module's type.
     */
    private void addToDependingModules(Module module) {
        for (ModuleDependency dependency : module.getDependencies()) {
            dependingModulesByProject
                .computeIfAbsent(
                    dependency.getProjectName(),
                    it -> new ConcurrentHashMap<>()
                )
                .computeIfAbsent(
                    module.getType(),
                    it -> newKeySet()
                )
                .add(module.getName());
        }
    }

    /**
     * The empty defaults make removal a no-op when the dependency or type was never indexed.
     */
    private void removeFromDependingModules(Module module, ModuleAction action) {
        String moduleName = module.getName();
        ModuleType moduleType = module.getType();
        for (ModuleDependency dependency : module.getDependencies()) {
            dependingModulesByProject
                .getOrDefault(
                    dependency.getProjectName(),
                    Collections.emptyMap()
                )
                .getOrDefault(
                    moduleType,
                    Collections.emptySet()
                )
                .remove(moduleName);
        }
        // On delete, also drops this project's own entry for the deleted module's type, and drops
        // the whole project key once no type is left.
        if (action == DELETE) {
            Map<ModuleType, Set<String>> dependingModules = dependingModulesByProject
                .getOrDefault(moduleName, Collections.emptyMap());
            dependingModules.remove(moduleType);
            if (dependingModules.isEmpty()) {
                dependingModulesByProject.remove(moduleName);
            }
        }
    }

    private Map<ModuleType, Map<String, ModuleMetadata>> readModuleMetadataMap() {
        return moduleMetadataInteractor.read(
            fileSystemManager.getRuntimeFolder()
        );
    }

    /**
     * Falls back to an immutable empty map, so lookups miss but removals through the returned map
     * on a missing type do nothing.
     */
    private Map<String, Module> getModuleMap(ModuleType moduleType) {
        Map<String, Module> answer = moduleMapByType.get(moduleType);
        return answer != null
            ? answer
            : Collections.emptyMap();
    }

    private File getModuleFile(
        ModuleType moduleType,
        String moduleName,
        String filePath
    ) {
        return getModuleFilePath(moduleType, moduleName, filePath).toFile();
    }

    /**
     * The file path is joined onto the module folder under the type's container folder.
     */
    private Path getModuleFilePath(
        ModuleType moduleType,
        String moduleName,
        String filePath
    ) {
        return Paths.get(
            getModuleFolderPath(moduleType, moduleName)
                .toString(),
            filePath
        );
    }

    private File getModuleFolderPath(
        ModuleType moduleType,
        String moduleName
    ) {
        return Paths
            .get(
                getContainerFolderPath(moduleType)
                    .toString(),
                moduleName
            )
            .toFile();
    }

    private File getNewModuleFolderPath(
        ModuleType moduleType,
        String moduleName
    ) {
        return Paths
            .get(
                getNewContainerFolderPath(moduleType)
                    .toString(),
                moduleName
            )
            .toFile();
    }

    /**
     * Installed modules sit under the platform home folder, in each type's target folder path.
     */
    private File getContainerFolderPath(ModuleType moduleType) {
        return fileSystemManager.concatWithEzyHome(
            moduleType.getTargetFolderPath()
        );
    }

    /**
     * Staged modules use the same target folder layout, under the new-platform folder.
     */
    private File getNewContainerFolderPath(ModuleType moduleType) {
        return Paths
            .get(
                fileSystemManager
                    .getNewEzyPlatformFolder()
                    .toString(),
                moduleType
                    .getTargetFolderPath()
                    .toString()
            )
            .toFile();
    }
}

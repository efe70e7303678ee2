/*
 * Supplies the package names that the bean container scans, taken from the active web plugins and
 * themes under the platform home. The home path is read from config, module metadata gives each
 * module's active flag, and each active module folder's properties give its package name. If no
 * active theme yields a package, the bundled "welcome" theme folder, when it exists, supplies one.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.EzyPackagesToScanProvider;
import com.tvd12.ezyfox.io.EzySets;
import com.tvd12.ezyfox.io.EzyStrings;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.manager.FileSystemManager;
import org.mideto.ezyplatform.web.settings.ModuleMetadata;
import org.mideto.ezyplatform.web.settings.ModuleProperties;
import org.mideto.ezyplatform.web.settings.WebModuleMetadataReader;
import org.mideto.ezyplatform.web.settings.WebModulePropertiesReader;

@SuppressWarnings("rawtypes")
public class WebPackagesToScanProvider
    implements EzyPackagesToScanProvider {

    /**
     * A single reader instance, reused for every module folder and for the welcome theme.
     */
    private final WebModulePropertiesReader modulePropertiesReader =
        new WebModulePropertiesReader();

    private static final String FOLDER_PLUGINS = "web/plugins";
    private static final String FOLDER_THEMES = "web/themes";

    @Override
    public Set<String> provide() {
        // Uses a static lookup because this provider has no injected beans.
        String ezyHome = FileSystemManager.readConfigAndGetEzyHomePathString();
        Map<ModuleType, Map<String, ModuleMetadata>>
            moduleMetadataMapByModuleType =
            new WebModuleMetadataReader().read(ezyHome);
        // Plugin packages are copied into a mutable set so that theme packages can be added to it.
        Set<String> answer = new HashSet<>(
            getModulePackages(
                ezyHome,
                FOLDER_PLUGINS,
                moduleMetadataMapByModuleType.get(ModuleType.WEB_PLUGIN)
            )
        );
        Set<String> themePackages = getModulePackages(
            ezyHome,
            FOLDER_THEMES,
            moduleMetadataMapByModuleType.get(ModuleType.THEME)
        );
        // The fallback applies only when no theme produced a non-blank package. The welcome
        // folder's metadata active flag is not checked.
        if (themePackages.isEmpty()) {
            File welcomeThemeFolder = getWelcomeThemeFolder(ezyHome);
            if (welcomeThemeFolder.exists()) {
                ModuleProperties moduleProperties =
                    modulePropertiesReader.read(welcomeThemeFolder);
                // This package name is added without the blank filter that getModulePackages
                // applies.
                themePackages.add(moduleProperties.getPackageName());
            }
        }
        answer.addAll(themePackages);
        return answer;
    }

    /**
     * Lists the module folders in the container folder and matches each by folder name against the
     * metadata map. Folders with no metadata entry, or with an inactive one, are skipped. Blank
     * package names are removed at the end. Example: folders x (active, package p.x) and y (no
     * metadata) yield {p.x}.
     */
    private Set<String> getModulePackages(
        String ezyHome,
        String containerFolder,
        Map<String, ModuleMetadata> moduleMetadataMap
    ) {
        Set<String> answer = new HashSet<>();
        List<File> moduleFolders =
            FileSystemManager.getModuleFolders(
                ezyHome,
                containerFolder
            );
        for (File moduleFolder : moduleFolders) {
            ModuleMetadata moduleMetadata =
                moduleMetadataMap.get(moduleFolder.getName());
            if (moduleMetadata == null || !moduleMetadata.isActive()) {
                continue;
            }
            ModuleProperties moduleProperties =
                modulePropertiesReader.read(moduleFolder);
            answer.add(moduleProperties.getPackageName());
        }
        return EzySets.filter(
            answer,
            EzyStrings::isNotBlank
        );
    }

    /**
     * Resolves <home>/web/themes/welcome.
     */
    private File getWelcomeThemeFolder(String ezyHome) {
        return Paths.get(
            FileSystemManager.concatWithEzyHome(
                ezyHome,
                FOLDER_THEMES
            ).toString(),
            "welcome"
        ).toFile();
    }
}

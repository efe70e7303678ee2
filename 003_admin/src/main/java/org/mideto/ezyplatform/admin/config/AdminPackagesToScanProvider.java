/*
 * Collects the Java package names of active admin plugins for bean scanning. It reads the platform
 * home path from config and loads the plugin metadata map keyed by folder name. It then walks the
 * plugin folders under admin/plugins and reads each active plugin's properties for its package
 * name. Blank names are removed from the result. The readers are built in the constructor rather
 * than injected, since this provider supplies the scan list before the container's beans exist.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.EzyPackagesToScanProvider;
import com.tvd12.ezyfox.io.EzySets;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.core.json.ObjectMapperBuilder;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.data.ModuleMetadata;
import org.mideto.ezyplatform.admin.io.AdminModuleMetadataInteractor;
import org.mideto.ezyplatform.admin.io.AdminModulePropertiesReader;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.manager.FileSystemManager;

public class AdminPackagesToScanProvider implements EzyPackagesToScanProvider {

    private final AdminModulePropertiesReader modulePropertiesReader;
    private final AdminModuleMetadataInteractor moduleMetadataInteractor;
    private static final String FOLDER_PLUGINS = "admin/plugins";

    public AdminPackagesToScanProvider() {
        this.modulePropertiesReader = new AdminModulePropertiesReader();
        this.moduleMetadataInteractor = new AdminModuleMetadataInteractor(
            new ObjectMapperBuilder().build()
        );
    }

    @Override
    public Set<String> provide() {
        String ezyplatformHome = FileSystemManager.readConfigAndGetEzyHomePathString();
        Map<String, ModuleMetadata> moduleMetadataMap =
            moduleMetadataInteractor.readAdminPluginMetadataMap(
                ezyplatformHome
            );
        // A set keeps one entry when several plugins share a package.
        Set<String> answer = new HashSet<>();
        List<File> pluginFolders = FileSystemManager.getModuleFolders(
            ezyplatformHome,
            FOLDER_PLUGINS
        );
        for (File pluginFolder : pluginFolders) {
            ModuleMetadata moduleMetadata = moduleMetadataMap.get(
                pluginFolder.getName()
            );
            // A folder with no metadata entry, or with inactive metadata, contributes no package.
            if (moduleMetadata == null || !moduleMetadata.isActive()) {
                continue;
            }
            Module moduleProperties = modulePropertiesReader.read(
                ModuleType.ADMIN_PLUGIN,
                pluginFolder
            );
            answer.add(moduleProperties.getPackageName());
        }
        // Blank package names are removed after the loop, so a plugin that declares none adds
        // nothing to the scan.
        return EzySets.filter(
            answer,
            EzyStrings::isNotBlank
        );
    }
}

/*
 * Specializes the inherited message provider for the web target and for theme and web-plugin
 * modules, and lists which of those modules are active. Active modules are found by reading module
 * metadata from the platform home folder that WebFileSystemManager reports. The three overrides
 * supply these web-specific inputs to AbstractMessageProvider.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mideto.ezyplatform.config.AbstractMessageProvider;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.web.manager.WebFileSystemManager;
import org.mideto.ezyplatform.web.settings.ModuleMetadata;
import org.mideto.ezyplatform.web.settings.WebModuleMetadataReader;

@EzySingleton
public class WebMessageProvider extends AbstractMessageProvider {

    /**
     * Kept to resolve the platform home path each time the module map is built.
     */
    private final WebFileSystemManager fileSystemManager;

    public WebMessageProvider(WebFileSystemManager fileSystemManager) {
        super(fileSystemManager);
        this.fileSystemManager = fileSystemManager;
    }

    @Override
    protected TargetType getInclusiveTargetType() {
        return TargetType.WEB;
    }

    @Override
    protected ModuleType[] getInclusiveModuleTypes() {
        return new ModuleType[]{
            ModuleType.THEME,
            ModuleType.WEB_PLUGIN
        };
    }

    /**
     * Re-reads metadata from disk on every call and keeps only active modules. A type with no
     * active modules gets no key, not an empty list. Example: THEME with modules a (active) and b
     * (inactive) yields {THEME=[a]}.
     */
    protected Map<ModuleType, List<String>> getInclusiveModulesMapByModuleTypes(
        ModuleType[] moduleTypes
    ) {
        String ezyplatformHome =
            fileSystemManager.getEzyHomePathString();
        Map<ModuleType, Map<String, ModuleMetadata>>
            moduleMetadataMapByModuleType =
            new WebModuleMetadataReader().read(ezyplatformHome);
        Map<ModuleType, List<String>> answer = new HashMap<>();
        for (ModuleType moduleType : moduleTypes) {
            Map<String, ModuleMetadata> moduleMetadataMap =
                moduleMetadataMapByModuleType.get(moduleType);
            for (String module : moduleMetadataMap.keySet()) {
                ModuleMetadata moduleMetadata =
                    moduleMetadataMap.get(module);
                if (moduleMetadata.isActive()) {
                    answer.computeIfAbsent(
                        moduleType,
                        k -> new ArrayList<>()
                    ).add(module);
                }
            }
        }
        return answer;
    }
}

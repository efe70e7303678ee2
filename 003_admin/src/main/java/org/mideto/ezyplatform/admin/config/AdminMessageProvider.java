/*
 * Supplies the admin UI's message properties for each language. Messages from the admin setup
 * folder are merged with those AbstractMessageProvider gathers for the admin target and active
 * admin plugins. provide reads the setup messages first and then lays the inherited result over
 * them, so for a key present in both the inherited value wins. The three overridden getters tell
 * the base class which target type, module types and module names to include.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.server.core.view.MessageReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.config.AbstractMessageProvider;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.entity.TargetType;

@EzySingleton
public class AdminMessageProvider
    extends AbstractMessageProvider {

    private final AdminModuleManager moduleManager;
    private final AdminFileSystemManager fileSystemManager;

    public AdminMessageProvider(
        AdminModuleManager moduleManager,
        AdminFileSystemManager fileSystemManager
    ) {
        super(fileSystemManager);
        this.moduleManager = moduleManager;
        this.fileSystemManager = fileSystemManager;
    }

    @Override
    public Map<String, Properties> provide() {
        Map<String, Properties> answer = readSetupMessages();
        for (Map.Entry<String, Properties> e : super.provide().entrySet()) {
            // computeIfAbsent adds a bundle for a language that only the inherited result has;
            // putAll then overwrites any setup value with the same key.
            answer.computeIfAbsent(e.getKey(), k -> new Properties())
                .putAll(e.getValue());
        }
        return answer;
    }

    private Map<String, Properties> readSetupMessages() {
        Map<String, Properties> answer = new HashMap<>();
        File folder = fileSystemManager.getAdminSetupMessagesFolder();
        // A missing or non-directory folder gives an empty map, so only the inherited messages are
        // returned.
        if (folder == null || !folder.isDirectory()) {
            return answer;
        }
        Map<String, Properties> propertiesByLanguage = MessageReader.getDefault().read(folder.toString());
        for (Map.Entry<String, Properties> e : propertiesByLanguage.entrySet()) {
            Properties properties = new Properties();
            for (String key : e.getValue().stringPropertyNames()) {
                // Single quotes are doubled, e.g. don't becomes don''t, the escaped form that
                // java.text.MessageFormat patterns read as one literal quote. Only setup messages
                // are changed this way.
                properties.setProperty(
                    key, e.getValue().getProperty(key).replace("'", "''")
                );
            }
            answer.put(e.getKey(), properties);
        }
        return answer;
    }

    @Override
    protected TargetType getInclusiveTargetType() {
        return TargetType.ADMIN;
    }

    @Override
    protected ModuleType[] getInclusiveModuleTypes() {
        return new ModuleType[]{ModuleType.ADMIN_PLUGIN};
    }

    @Override
    protected Map<ModuleType, List<String>> getInclusiveModulesMapByModuleTypes(
        ModuleType[] moduleTypes) {
        // Only active modules are listed, and a module type with no active module gets no entry at
        // all. Unlike the menu config, debug mode is not considered here.
        Map<ModuleType, List<String>> answer = new HashMap<>();
        for (ModuleType moduleType : moduleTypes) {
            List<Module> modules = moduleManager.getModules(moduleType);
            for (Module module : modules) {
                if (module.isActive()) {
                    answer.computeIfAbsent(moduleType, k -> new ArrayList<>())
                        .add(module.getName());

                }
            }
        }
        return answer;
    }
}

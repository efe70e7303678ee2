package org.mideto.ezyplatform.config;

import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyPostInit;
import com.tvd12.ezyhttp.server.core.view.MessageReader;
import com.tvd12.ezyhttp.server.core.view.ViewContext;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lombok.Setter;

import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.manager.FileSystemManager;

/**
 * The i18n messages of a program's views, read from the message files (NAME.properties,
 * NAME_vi.properties ...) of its target's folder, <target>/resources/messages, and of its active
 * modules, <module folder>/resources/messages. A module's message wins over the target's one with
 * the same key. Once the beans are made, the messages are put into the views' message resolver.
 */
public abstract class AbstractMessageProvider {

    public static final String FOLDER_MESSAGES = "resources/messages";

    protected final FileSystemManager fileSystemManager;

    @Setter
    @EzyAutoBind
    protected ViewContext viewContext;

    public AbstractMessageProvider(FileSystemManager fileSystemManager) {
        this.fileSystemManager = fileSystemManager;
    }

    @EzyPostInit
    public void putMessagesToViews() {
        viewContext.getMessageResolver().putI18nMessages(provide());
    }

    /**
     * Messages by language; "" holds the default ones.
     */
    public Map<String, Properties> provide() {
        Map<String, Properties> answer = new HashMap<>();
        putMessages(
            answer,
            fileSystemManager.concatWithEzyHome(
                Paths.get(getInclusiveTargetType().getName(), FOLDER_MESSAGES)
            )
        );
        Map<ModuleType, List<String>> modulesByModuleType =
            getInclusiveModulesMapByModuleTypes(getInclusiveModuleTypes());
        for (Map.Entry<ModuleType, List<String>> e : modulesByModuleType.entrySet()) {
            for (String module : e.getValue()) {
                putMessages(
                    answer,
                    fileSystemManager.concatWithEzyHome(
                        Paths.get(e.getKey().getTargetFolder(), module, FOLDER_MESSAGES)
                    )
                );
            }
        }
        return answer;
    }

    private static void putMessages(Map<String, Properties> answer, File folder) {
        Map<String, Properties> propertiesByLanguage =
            MessageReader.getDefault().read(folder.toString());
        for (Map.Entry<String, Properties> e : propertiesByLanguage.entrySet()) {
            answer.computeIfAbsent(e.getKey(), k -> new Properties())
                .putAll(e.getValue());
        }
    }

    protected abstract TargetType getInclusiveTargetType();

    protected abstract ModuleType[] getInclusiveModuleTypes();

    /**
     * The names of the active modules of each of the module types.
     */
    protected abstract Map<ModuleType, List<String>> getInclusiveModulesMapByModuleTypes(
        ModuleType[] moduleTypes
    );
}

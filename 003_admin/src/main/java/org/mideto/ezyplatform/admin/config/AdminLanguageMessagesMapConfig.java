/*
 * Once the application is ready, seeds a per-language messages setting if it is absent. It then
 * ties that setting to the view's i18n message resolver. The setting maps language codes (the
 * empty code, en and vi) to key-to-text maps. watchLastUpdatedTime registers a callback tied to
 * the setting's last-updated time. The callback reloads the stored map into the message resolver
 * of the ViewContext.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyhttp.server.core.annotation.EzyConfigurationAfterApplicationReady;
import com.tvd12.ezyhttp.server.core.view.ViewContext;

import java.util.Map;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.service.AdminSettingService;

import static com.tvd12.ezyfox.util.EzyMapBuilder.mapBuilder;
import static java.util.Collections.emptyMap;

@AllArgsConstructor
@EzyConfigurationAfterApplicationReady
public class AdminLanguageMessagesMapConfig implements EzyBeanConfig {

    /**
     * Setting key under which the whole language-to-messages map is stored as one object.
     */
    private static final String LANGUAGES_MESSAGES_MAP = "admin_language_messages_map";

    private final EzySingletonFactory singletonFactory;
    private final AdminSettingService settingService;

    /**
     * The suppression covers passing the raw Map read through Map.class to putI18nMessages.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void config() {
        boolean contains = settingService.containSetting(LANGUAGES_MESSAGES_MAP);
        // Seeding happens only when the key is missing, so a stored map is not overwritten on a
        // later start.
        if (!contains) {
            settingService.setObjectValue(
                LANGUAGES_MESSAGES_MAP,
                mapBuilder()
                    .put("", mapBuilder()
                        .put("_young_monkeys_", "Acme Studio")
                        .toMap()
                    )
                    .put("en", mapBuilder()
                        .put("_young_monkeys_", "Acme Studio")
                        .toMap()
                    )
                    .put("vi", mapBuilder()
                        .put("_young_monkeys_", "Acme Studio")
                        .toMap()
                    )
                    .toMap()
            );
        }
        // The ViewContext is looked up inside the callback rather than here, so each run updates
        // the resolver current at that time. If the setting cannot be read, the empty map is
        // passed.
        settingService.watchLastUpdatedTime(
            LANGUAGES_MESSAGES_MAP,
            () -> singletonFactory
                .getSingletonCast(ViewContext.class)
                .getMessageResolver()
                .putI18nMessages(
                    settingService.getObjectValue(
                        LANGUAGES_MESSAGES_MAP,
                        Map.class,
                        emptyMap()
                    )
                )
        );
    }
}

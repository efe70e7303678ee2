/*
 * After the application is ready, this seeds a default language-messages setting if none is
 * stored, then keeps the view layer's i18n messages in step with that setting. The setting maps a
 * language key to a map of message keys to text. The watcher callback re-reads the whole setting
 * and pushes it into the ViewContext message resolver whenever the watch reports an update to the
 * setting's last-updated time.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.server.core.annotation.EzyConfigurationAfterApplicationReady;
import com.tvd12.ezyhttp.server.core.view.ViewContext;

import java.util.Collections;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.web.service.WebSettingService;

@RequiredArgsConstructor
@EzyConfigurationAfterApplicationReady
public class WebLanguageMessagesMapConfig implements EzyBeanConfig {

    private final EzySingletonFactory singletonFactory;
    private final WebSettingService settingService;

    @Override
    public void config() {
        // Seeding only when the setting is absent keeps values already stored from being
        // overwritten at each startup.
        boolean containSetting = settingService.containSetting(
            "web_language_messages_map"
        );
        if (!containSetting) {
            settingService.setObjectValue(
                "web_language_messages_map",
                EzyMapBuilder.mapBuilder()
                    .put(
                        "",
                        EzyMapBuilder.mapBuilder()
                            .put(
                                "_young_monkeys_",
                                "Young Monkeys"
                            )
                            .toMap()
                    )
                    .put(
                        "en",
                        EzyMapBuilder.mapBuilder()
                            .put(
                                "_young_monkeys_",
                                "Young Monkeys"
                            )
                            .toMap()
                    )
                    .put(
                        "vi",
                        EzyMapBuilder.mapBuilder()
                            .put(
                                "_young_monkeys_",
                                "Nh\\u1EEFng ch\\u00FA kh\\u1EC9 con"
                            )
                            .toMap()
                    )
                    .toMap()
            );
        }
        // The watcher is registered after seeding, so the setting already exists when the callback
        // first reads it.
        settingService
            .watchLastUpdatedTime(
                "web_language_messages_map",
                () -> {
                    // When no value is stored, the empty-map default is used, so putI18nMessages
                    // never receives null.
                    Map<String, Map<String, String>> languages =
                        settingService.getObjectValue(
                            "web_language_messages_map",
                            Map.class,
                            Collections.emptyMap()
                        );
                    // ViewContext is fetched from the singleton factory on every callback rather
                    // than held in a field.
                    singletonFactory.getSingletonCast(ViewContext.class)
                        .getMessageResolver()
                        .putI18nMessages(languages);
                }
            );
    }
}

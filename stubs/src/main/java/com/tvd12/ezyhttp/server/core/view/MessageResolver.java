// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.view;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.thymeleaf.context.ITemplateContext;
import org.thymeleaf.messageresolver.IMessageResolver;

/**
 * The i18n messages of the views, by language ("" holds the defaults), used for #{key} in
 * templates. A message is looked up for the page's locale ("vi_VN", then "vi"), then in "";
 * an unknown key shows as the key itself. A message holding ' or { is formatted with
 * java.text.MessageFormat and the expression's parameters, so a quote is written ''.
 */
public class MessageResolver implements IMessageResolver {

    private final Map<String, Map<String, String>> messagesByLanguage = new ConcurrentHashMap<>();

    /**
     * Adds messages (language to key to text, e.g. a Map of Properties) over those already held.
     */
    public void putI18nMessages(Map<String, ? extends Map<?, ?>> messages) {
        messages.forEach((language, values) -> {
            Map<String, String> texts = new HashMap<>();
            values.forEach((key, value) -> texts.put(String.valueOf(key), String.valueOf(value)));
            messagesByLanguage.merge(language == null ? "" : language, texts, (current, added) -> {
                Map<String, String> merged = new HashMap<>(current);
                merged.putAll(added);
                return merged;
            });
        });
    }

    public String getMessage(Locale locale, String key, Object... parameters) {
        String[] languages = {locale.toString(), locale.getLanguage(), ""};
        for (String language : languages) {
            String message = messagesByLanguage.getOrDefault(language, Map.of()).get(key);
            if (message != null) {
                return message.indexOf('\'') < 0 && message.indexOf('{') < 0
                    ? message
                    : new MessageFormat(message, locale).format(parameters == null ? new Object[0] : parameters);
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "messages";
    }

    @Override
    public Integer getOrder() {
        return 0;
    }

    @Override
    public String resolveMessage(
        ITemplateContext context,
        Class<?> origin,
        String key,
        Object[] messageParameters
    ) {
        return getMessage(context.getLocale(), key, messageParameters);
    }

    @Override
    public String createAbsentMessageRepresentation(
        ITemplateContext context,
        Class<?> origin,
        String key,
        Object[] messageParameters
    ) {
        return key;
    }
}

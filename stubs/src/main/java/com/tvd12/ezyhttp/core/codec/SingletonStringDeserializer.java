// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.codec;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.ValueConverter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns stored text into a value. For a collection type the text is a JSON array or a
 * comma-separated list (blank or null gives an empty collection), each item converted to the item
 * type; any other type is converted from the text as a whole.
 */
public final class SingletonStringDeserializer {

    private static final SingletonStringDeserializer INSTANCE = new SingletonStringDeserializer();
    private final ObjectMapper objectMapper = new ObjectMapper();

    private SingletonStringDeserializer() {}

    public static SingletonStringDeserializer getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T deserialize(String value, Class<T> outType, Class<?> itemType) {
        if (!Collection.class.isAssignableFrom(outType)) {
            return (T) ValueConverter.convert(value, outType);
        }
        Collection<Object> answer = Set.class.isAssignableFrom(outType)
            ? new LinkedHashSet<>()
            : new ArrayList<>();
        String text = value == null ? "" : value.trim();
        List<String> items;
        if (text.startsWith("[")) {
            try {
                items = Arrays.asList(objectMapper.readValue(text, String[].class));
            } catch (IOException e) {
                throw new UncheckedIOException("invalid array: " + text, e);
            }
        } else {
            items = Arrays.asList(text.split(","));
        }
        for (String item : items) {
            if (item != null && !item.trim().isEmpty()) {
                answer.add(ValueConverter.convert(item.trim(), itemType));
            }
        }
        return (T) answer;
    }
}

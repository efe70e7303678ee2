package org.mideto.ezyplatform.event;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * What an event hands to its handlers and what they may return. No result schema means the
 * handlers return nothing.
 */
@Getter
@Builder
public class EventSchema {
    private String description;
    private DataSchema argumentSchema;
    private DataSchema resultSchema;

    /**
     * One value: its Java type (keyType and valueType for a map, itemType for a collection), and
     * for an object or a map its fields.
     */
    @Getter
    @Builder
    public static class DataSchema {
        private String name;
        private Class<?> dataType;
        private Class<?> keyType;
        private Class<?> valueType;
        private Class<?> itemType;
        private boolean required;
        private String description;
        private String example;
        private List<DataSchema> fields;
    }
}

package org.mideto.ezyplatform.entity;

/**
 * The type of a setting value, stored by name in Setting.dataType.
 */
public enum DataType {

    BOOLEAN,
    INTEGER,
    LONG,
    FLOAT,
    EMAIL,
    URL,
    PASSWORD,
    JSON,
    TEXT;

    /**
     * True when the text is this constant's name; null and other texts give false.
     */
    public boolean equalsValue(String value) {
        return toString().equals(value);
    }
}

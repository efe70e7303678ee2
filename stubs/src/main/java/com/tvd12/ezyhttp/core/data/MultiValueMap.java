// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An immutable map from a name to one or more string values, kept in insertion order.
 * The HTTP client uses it for request headers.
 */
public class MultiValueMap {

    private final Map<String, List<String>> values;

    protected MultiValueMap(Map<String, List<String>> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * An unmodifiable view of all names and their values (values may contain null).
     */
    public Map<String, List<String>> toMap() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {

        private final Map<String, List<String>> values = new LinkedHashMap<>();

        protected Builder() {}

        /**
         * Sets the value of a name, replacing any value set before for it.
         */
        public Builder setValue(String name, String value) {
            List<String> list = new ArrayList<>(1);
            list.add(value);
            values.put(name, list);
            return this;
        }

        public MultiValueMap build() {
            Map<String, List<String>> copy = new LinkedHashMap<>();
            values.forEach((name, list) ->
                copy.put(name, Collections.unmodifiableList(new ArrayList<>(list)))
            );
            return new MultiValueMap(Collections.unmodifiableMap(copy));
        }
    }
}

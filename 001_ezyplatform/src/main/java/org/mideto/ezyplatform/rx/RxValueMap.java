package org.mideto.ezyplatform.rx;

import java.util.Collections;
import java.util.Map;

/**
 * The results of a Reactive.Multiple, by the names they were registered under.
 */
public class RxValueMap {

    private final Map<String, Object> values;

    public RxValueMap(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /**
     * The value registered under the name, or null for an unknown name.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        return (T) values.get(name);
    }

    public Map<String, Object> valueMap() {
        return values;
    }
}

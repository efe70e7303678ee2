// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

public class ObjectMapperBuilder {

    /**
     * A new mapper that skips unknown JSON properties instead of failing on them and reads and
     * writes java.time values.
     */
    public ObjectMapper build() {
        return new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}

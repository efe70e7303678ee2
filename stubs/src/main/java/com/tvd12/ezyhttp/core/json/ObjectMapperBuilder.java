// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperBuilder {

    /**
     * A new mapper that skips unknown JSON properties instead of failing on them.
     */
    public ObjectMapper build() {
        return new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}

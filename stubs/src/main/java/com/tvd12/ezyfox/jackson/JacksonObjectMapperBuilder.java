// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.jackson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.builder.EzyBuilder;

public class JacksonObjectMapperBuilder implements EzyBuilder<ObjectMapper> {

    protected JacksonObjectMapperBuilder() {}

    public static JacksonObjectMapperBuilder newInstance() {
        return new JacksonObjectMapperBuilder();
    }

    /**
     * A new mapper that skips unknown JSON properties instead of failing on them.
     */
    @Override
    public ObjectMapper build() {
        return new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}

// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads a set of numbers from a JSON array or from one comma-separated string.
 */
public class SetLongDeserializer extends JsonDeserializer<Set<Long>> {

    @Override
    public Set<Long> deserialize(JsonParser parser, DeserializationContext context)
        throws IOException {
        Set<Long> answer = new LinkedHashSet<>();
        for (String item : SetStringDeserializer.readItems(parser)) {
            try {
                answer.add(Long.valueOf(item));
            } catch (NumberFormatException e) {
                throw context.weirdStringException(item, Long.class, "not a number");
            }
        }
        return answer;
    }
}

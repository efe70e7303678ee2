// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a set of strings from a JSON array or from one comma-separated string. Items are trimmed
 * and blank ones dropped.
 */
public class SetStringDeserializer extends JsonDeserializer<Set<String>> {

    @Override
    public Set<String> deserialize(JsonParser parser, DeserializationContext context)
        throws IOException {
        return new LinkedHashSet<>(readItems(parser));
    }

    static List<String> readItems(JsonParser parser) throws IOException {
        JsonNode node = parser.getCodec().readTree(parser);
        List<String> texts = new ArrayList<>();
        if (node.isArray()) {
            node.forEach(item -> {
                if (!item.isNull()) {
                    texts.add(item.asText());
                }
            });
        } else if (!node.isNull()) {
            for (String item : node.asText().split(",")) {
                texts.add(item);
            }
        }
        List<String> answer = new ArrayList<>();
        for (String text : texts) {
            if (!text.trim().isEmpty()) {
                answer.add(text.trim());
            }
        }
        return answer;
    }
}

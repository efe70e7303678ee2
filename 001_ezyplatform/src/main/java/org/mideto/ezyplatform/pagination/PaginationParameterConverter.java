package org.mideto.ezyplatform.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns a sort order name into the pagination parameter that sorts that way, and a parameter that
 * holds a position into a page token and back. A token is the URL safe base64 of
 * {"sortOrder": name, "value": the parameter as JSON}. The programs' converters register their
 * sort orders, each with the way to take the position of a row of their entity.
 */
public class PaginationParameterConverter {

    protected final ObjectMapper objectMapper;
    private final Map<String, Class<? extends PaginationParameter>> typeBySortOrder =
        new HashMap<>();
    private final Map<Class<?>, String> sortOrderByType = new HashMap<>();
    private final Map<Class<?>, Function<Object, PaginationParameter>> positionExtractorByType =
        new HashMap<>();

    public PaginationParameterConverter(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * @param positionExtractor makes a parameter positioned at a row of the entity
     */
    @SuppressWarnings("unchecked")
    protected <E, P extends PaginationParameter> void registerPaginationParameter(
        String sortOrder,
        Class<P> parameterType,
        Function<E, P> positionExtractor
    ) {
        typeBySortOrder.put(sortOrder, parameterType);
        sortOrderByType.put(parameterType, sortOrder);
        positionExtractorByType.put(
            parameterType,
            (Function<Object, PaginationParameter>) positionExtractor
        );
    }

    /**
     * A parameter without position sorting by the sort order; null for a blank or unknown one.
     */
    public PaginationParameter newPaginationParameter(String sortOrder) {
        if (EzyStrings.isBlank(sortOrder)) {
            return null;
        }
        Class<? extends PaginationParameter> type = typeBySortOrder.get(sortOrder.trim());
        if (type == null) {
            return null;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not create: " + type.getName(), e);
        }
    }

    /**
     * A parameter sorting like the given one, positioned at the row.
     */
    public PaginationParameter toPaginationParameter(PaginationParameter sortBy, Object entity) {
        Function<Object, PaginationParameter> extractor =
            positionExtractorByType.get(sortBy.getClass());
        if (extractor == null) {
            throw new IllegalStateException(
                "no sort order registered for: " + sortBy.getClass().getName()
            );
        }
        return extractor.apply(entity);
    }

    public String serialize(PaginationParameter parameter) {
        String sortOrder = sortOrderByType.get(parameter.getClass());
        if (sortOrder == null) {
            throw new IllegalStateException(
                "no sort order registered for: " + parameter.getClass().getName()
            );
        }
        ObjectNode token = objectMapper.createObjectNode();
        token.put("sortOrder", sortOrder);
        token.set("value", objectMapper.valueToTree(parameter));
        try {
            return Base64.getUrlEncoder()
                .withoutPadding()
                .encodeToString(objectMapper.writeValueAsBytes(token));
        } catch (Exception e) {
            throw new IllegalStateException("can not serialize: " + parameter, e);
        }
    }

    /**
     * @throws HttpBadRequestException ({"pageToken": "invalid"}) when the text is no token of a
     *     registered sort order
     */
    public PaginationParameter deserialize(String pageToken) {
        try {
            ObjectNode token = (ObjectNode) objectMapper.readTree(
                new String(Base64.getUrlDecoder().decode(pageToken.trim()), StandardCharsets.UTF_8)
            );
            Class<? extends PaginationParameter> type =
                typeBySortOrder.get(token.get("sortOrder").asText());
            if (type != null) {
                return objectMapper.treeToValue(token.get("value"), type);
            }
        } catch (Exception e) {
            // answered below
        }
        throw new HttpBadRequestException(Collections.singletonMap("pageToken", "invalid"));
    }
}

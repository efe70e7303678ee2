// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * How a query method's return type wants its rows: nothing, a list, a set, an Optional or one
 * value; and how one row becomes an element (as it is, a converted single value, or a mapped
 * result object).
 */
final class ResultShape {

    enum Mode { VOID, LIST, SET, OPTIONAL, SINGLE }

    final Mode mode;
    final Class<?> returnType;
    final Class<?> elementType;
    private final List<String> itemNames;
    private volatile RowMapper rowMapper;

    ResultShape(Type genericReturnType, Map<java.lang.reflect.TypeVariable<?>, Type> typeArguments,
                Class<?> defaultElementType, List<String> itemNames) {
        this.returnType = Types.rawClass(Types.resolve(genericReturnType, typeArguments));
        this.itemNames = itemNames;
        if (returnType == void.class || returnType == Void.class) {
            mode = Mode.VOID;
            elementType = Object.class;
        }
        else if (returnType == Optional.class) {
            mode = Mode.OPTIONAL;
            elementType = elementOf(genericReturnType, typeArguments, defaultElementType);
        }
        else if (Set.class.isAssignableFrom(returnType)) {
            mode = Mode.SET;
            elementType = elementOf(genericReturnType, typeArguments, defaultElementType);
        }
        else if (returnType == List.class || returnType == Collection.class
            || returnType == Iterable.class || returnType == ArrayList.class) {
            mode = Mode.LIST;
            elementType = elementOf(genericReturnType, typeArguments, defaultElementType);
        }
        else if (returnType.isInterface() && returnType != Object.class
            && !Values.isSimple(returnType)) {
            throw new IllegalArgumentException("unsupported return type " + genericReturnType);
        }
        else {
            mode = Mode.SINGLE;
            elementType = returnType;
        }
    }

    boolean isSingle() {
        return mode == Mode.SINGLE || mode == Mode.OPTIONAL;
    }

    Object fromList(List<?> rows) {
        switch (mode) {
            case VOID:
                return null;
            case LIST: {
                List<Object> answer = new ArrayList<>(rows.size());
                for (Object row : rows) {
                    answer.add(element(row));
                }
                return answer;
            }
            case SET: {
                Set<Object> answer = new LinkedHashSet<>();
                for (Object row : rows) {
                    answer.add(element(row));
                }
                return answer;
            }
            case OPTIONAL:
                return Optional.ofNullable(rows.isEmpty() ? null : element(rows.get(0)));
            default:
                return Values.convert(rows.isEmpty() ? null : element(rows.get(0)), returnType);
        }
    }

    /**
     * A single value (a count, an update count) in the declared return type.
     */
    Object fromValue(Object value) {
        switch (mode) {
            case VOID:
                return null;
            case OPTIONAL:
                return Optional.ofNullable(element(value));
            case LIST:
            case SET:
                throw new IllegalStateException("a single value can not become a " + returnType);
            default:
                return Values.convert(element(value), returnType);
        }
    }

    private Object element(Object row) {
        if (row == null || elementType == Object.class || elementType.isInstance(row)) {
            return row;
        }
        if (Values.isSimple(elementType)) {
            Object value = row instanceof Object[] ? ((Object[]) row)[0] : row;
            return Values.convert(value, elementType);
        }
        RowMapper mapper = rowMapper;
        if (mapper == null) {
            mapper = new RowMapper(elementType, itemNames);
            rowMapper = mapper;
        }
        return mapper.map(row);
    }

    private static Class<?> elementOf(Type genericReturnType,
                                      Map<java.lang.reflect.TypeVariable<?>, Type> typeArguments,
                                      Class<?> defaultElementType) {
        Type argument = Types.firstTypeArgument(genericReturnType);
        if (argument == null) {
            return defaultElementType == null ? Object.class : defaultElementType;
        }
        return Types.rawClass(Types.resolve(argument, typeArguments));
    }
}

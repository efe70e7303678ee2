// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Converts query arguments and row values to the type a query parameter or a result field
 * expects. Values that cannot be converted are returned unchanged.
 */
final class Values {

    private static final Map<Class<?>, Class<?>> WRAPPERS = Map.of(
        boolean.class, Boolean.class,
        byte.class, Byte.class,
        short.class, Short.class,
        int.class, Integer.class,
        long.class, Long.class,
        float.class, Float.class,
        double.class, Double.class,
        char.class, Character.class
    );

    private Values() {}

    static Class<?> wrap(Class<?> type) {
        return type.isPrimitive() ? WRAPPERS.get(type) : type;
    }

    /**
     * Types whose values are single columns, never rows to be mapped.
     */
    static boolean isSimple(Class<?> type) {
        Class<?> t = wrap(type);
        return Number.class.isAssignableFrom(t)
            || t == String.class
            || t == Boolean.class
            || t == Character.class
            || t.isEnum()
            || t == UUID.class
            || t == byte[].class
            || Date.class.isAssignableFrom(t)
            || t.getName().startsWith("java.time.");
    }

    /**
     * The default value of a primitive type, null otherwise.
     */
    static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return (char) 0;
        }
        return convert(0, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Class<?> type) {
        if (value == null || type == null) {
            return value == null ? defaultValue(type == null ? Object.class : type) : value;
        }
        Class<?> target = wrap(type);
        if (target.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (target == Long.class) {
                return number.longValue();
            }
            if (target == Integer.class) {
                return number.intValue();
            }
            if (target == Short.class) {
                return number.shortValue();
            }
            if (target == Byte.class) {
                return number.byteValue();
            }
            if (target == Double.class) {
                return number.doubleValue();
            }
            if (target == Float.class) {
                return number.floatValue();
            }
            if (target == BigDecimal.class) {
                return new BigDecimal(number.toString());
            }
            if (target == BigInteger.class) {
                return BigInteger.valueOf(number.longValue());
            }
            if (target == Boolean.class) {
                return number.longValue() != 0;
            }
            if (target == String.class) {
                return number.toString();
            }
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                if (target.isEnum()) {
                    return Enum.valueOf((Class) target, text);
                }
                if (target == Long.class) {
                    return Long.parseLong(text);
                }
                if (target == Integer.class) {
                    return Integer.parseInt(text);
                }
                if (target == Short.class) {
                    return Short.parseShort(text);
                }
                if (target == Byte.class) {
                    return Byte.parseByte(text);
                }
                if (target == Double.class) {
                    return Double.parseDouble(text);
                }
                if (target == Float.class) {
                    return Float.parseFloat(text);
                }
                if (target == BigDecimal.class) {
                    return new BigDecimal(text);
                }
                if (target == BigInteger.class) {
                    return new BigInteger(text);
                }
                if (target == Boolean.class) {
                    return Boolean.parseBoolean(text);
                }
                if (target == UUID.class) {
                    return UUID.fromString(text);
                }
            }
            catch (IllegalArgumentException e) {
                return value;
            }
        }
        if (value instanceof Enum) {
            if (target == String.class) {
                return ((Enum<?>) value).name();
            }
            if (target == Integer.class) {
                return ((Enum<?>) value).ordinal();
            }
        }
        if (value instanceof Boolean && Number.class.isAssignableFrom(target)) {
            return convert(((Boolean) value) ? 1 : 0, target);
        }
        if (value instanceof Date) {
            Instant instant = Instant.ofEpochMilli(((Date) value).getTime());
            if (value instanceof java.sql.Timestamp) {
                instant = ((java.sql.Timestamp) value).toInstant();
            }
            if (target == LocalDateTime.class) {
                return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
            }
            if (target == LocalDate.class) {
                return value instanceof java.sql.Date
                    ? ((java.sql.Date) value).toLocalDate()
                    : LocalDateTime.ofInstant(instant, ZoneId.systemDefault()).toLocalDate();
            }
            if (target == LocalTime.class) {
                return LocalDateTime.ofInstant(instant, ZoneId.systemDefault()).toLocalTime();
            }
            if (target == Instant.class) {
                return instant;
            }
            if (target == Long.class) {
                return instant.toEpochMilli();
            }
        }
        if (value instanceof LocalDateTime) {
            LocalDateTime time = (LocalDateTime) value;
            if (target == LocalDate.class) {
                return time.toLocalDate();
            }
            if (target == Instant.class) {
                return time.atZone(ZoneId.systemDefault()).toInstant();
            }
            if (target == Long.class) {
                return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
            if (target == java.sql.Timestamp.class || target == Date.class) {
                return java.sql.Timestamp.valueOf(time);
            }
        }
        if (value instanceof LocalDate && target == LocalDateTime.class) {
            return ((LocalDate) value).atStartOfDay();
        }
        return value;
    }

    /**
     * A collection or array argument as a list, each element converted to {@code elementType};
     * null when the value is neither.
     */
    static List<Object> toList(Object value, Class<?> elementType) {
        List<Object> answer = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                answer.add(convert(item, elementType));
            }
            return answer;
        }
        if (value != null && value.getClass().isArray()
            && !value.getClass().getComponentType().isPrimitive()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; ++i) {
                answer.add(convert(Array.get(value, i), elementType));
            }
            return answer;
        }
        return null;
    }
}

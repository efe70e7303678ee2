// Replacement written for this project from its callers; not the original library.
package com.tvd12.properties.file.mapping;

import com.tvd12.ezyfox.bean.ValueConverter;
import com.tvd12.properties.file.annotation.Property;
import com.tvd12.properties.file.reader.BaseFileReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

// Creates an object with its no-arg constructor and fills it from a properties file.
// The key is the @Property value on a field or a one-argument method, else the field name.
// A missing key leaves the field as initialized. An annotated method wins over a field with the same key.
public class PropertiesMapper {

    private String file;

    public PropertiesMapper file(String file) {
        this.file = file;
        return this;
    }

    public <T> T map(Class<T> type) {
        if (file == null) {
            throw new IllegalStateException("no properties file given");
        }
        Properties properties = new BaseFileReader().read(file);
        T object = newInstance(type);
        List<Method> setters = getAnnotatedSetters(type);
        Set<String> setterKeys = new HashSet<>();
        for (Method setter : setters) {
            setterKeys.add(setter.getAnnotation(Property.class).value());
        }
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Property property = field.getAnnotation(Property.class);
                String key = property != null ? property.value() : field.getName();
                String value = properties.getProperty(key);
                if (value == null || setterKeys.contains(key)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(object, convert(key, value, field.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("can not set field: " + field, e);
                }
            }
        }
        for (Method setter : setters) {
            String key = setter.getAnnotation(Property.class).value();
            String value = properties.getProperty(key);
            if (value == null) {
                continue;
            }
            setter.setAccessible(true);
            try {
                setter.invoke(object, convert(key, value, setter.getParameterTypes()[0]));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("can not call method: " + setter, e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("method failed: " + setter, e.getCause());
            }
        }
        return object;
    }

    private <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not create: " + type.getName(), e);
        }
    }

    private List<Method> getAnnotatedSetters(Class<?> type) {
        List<Method> answer = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Property.class)
                    && method.getParameterCount() == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                    answer.add(method);
                }
            }
        }
        return answer;
    }

    private Object convert(String key, String value, Class<?> type) {
        try {
            if (type == String[].class) {
                return ((List<?>) ValueConverter.convert(value, List.class)).toArray(new String[0]);
            }
            return ValueConverter.convert(value, type);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("can not convert property " + key + "=" + value, e);
        }
    }
}

/*
 * Copies a reflected method's name, declaring class and package into strings.
 */
package org.mideto.ezyplatform.admin.data;

import java.lang.reflect.Method;

import lombok.Getter;

@Getter
public class JavaMethod {

    private final String name;
    private final String clazz;
    private final String packet;

    public JavaMethod(Method method) {
        this.name = method.getName();
        // The simple name drops the package prefix, which packet keeps separately.
        this.clazz = method.getDeclaringClass().getSimpleName();
        this.packet = method.getDeclaringClass().getPackage().getName();
    }
}

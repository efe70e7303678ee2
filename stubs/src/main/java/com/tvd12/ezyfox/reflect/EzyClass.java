// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.reflect;

/**
 * Wraps a class handed to callers, such as a controller class.
 */
public class EzyClass {

    private final Class<?> clazz;

    public EzyClass(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }
}

// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.bean;

public interface EzyBeanContext {

    /**
     * The merged property converted to the type, or the default when the key is absent.
     */
    <T> T getProperty(String key, Class<T> type, T defaultValue);

    /**
     * The bean of this type; throws when there is none.
     */
    <T> T getBeanCast(Class<T> type);
}

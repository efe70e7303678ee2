// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.bean;

import java.util.List;

public interface EzySingletonFactory {

    /**
     * The bean of this type (an exact class match first, then the first assignable one), or null
     * when there is none (AdminJdbcProxy uses an SqlScriptsConverter only when one is registered).
     */
    <T> T getSingletonCast(Class<T> type);

    /**
     * A new mutable list of every bean assignable to the type, in creation order.
     */
    <T> List<T> getSingletonsOf(Class<T> type);
}

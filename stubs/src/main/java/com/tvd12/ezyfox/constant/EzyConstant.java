// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.constant;

/**
 * Marker for constants, such as command enums, kept together in one set.
 */
public interface EzyConstant {
}

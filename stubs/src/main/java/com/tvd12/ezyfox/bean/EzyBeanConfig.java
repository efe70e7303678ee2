// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.bean;

/**
 * A configuration step the container runs once, at the phase its annotation names
 * (@EzyConfigurationAfter or @EzyConfigurationAfterApplicationReady).
 */
public interface EzyBeanConfig {

    void config();
}

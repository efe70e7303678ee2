// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.bean;

import java.util.Set;

/**
 * Found by type in the scanned packages and built with its no-arg constructor; the packages it
 * returns are scanned too.
 */
public interface EzyPackagesToScanProvider {

    Set<String> provide();
}

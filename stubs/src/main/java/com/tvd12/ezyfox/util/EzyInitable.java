// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

public interface EzyInitable {

    void init();
}

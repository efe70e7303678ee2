// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EzyLoggable {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
}

/*
 * Exposes the shared common validator as a singleton in the web module, adding nothing to it.
 */
package org.mideto.ezyplatform.web.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.validator.CommonValidator;

@EzySingleton
public class WebCommonValidator extends CommonValidator {
}

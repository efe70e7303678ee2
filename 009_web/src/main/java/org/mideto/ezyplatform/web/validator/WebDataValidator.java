/*
 * Registers the shared data validator as a web singleton, passing the injected Jackson
 * ObjectMapper to its parent constructor.
 */
package org.mideto.ezyplatform.web.validator;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.validator.DataValidator;

@EzySingleton
public class WebDataValidator extends DataValidator {

    public WebDataValidator(ObjectMapper objectMapper) {
        super(objectMapper);
    }
}

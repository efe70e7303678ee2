package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import java.util.HashMap;
import java.util.Map;

import org.mideto.ezyplatform.entity.ModuleType;

/**
 * Checks the module requests: one HttpBadRequestException holds every field error.
 */
@EzySingleton
public class AdminModulesValidator {

    /**
     * @throws HttpBadRequestException ({"moduleType": "invalid"} unless it names a module type,
     *     {"moduleName": "required"} when it is blank)
     */
    public void validateModuleDetailsRequest(
        String moduleTypeName,
        String moduleName
    ) {
        Map<String, String> errors = new HashMap<>();
        if (ModuleType.of(moduleTypeName) == null) {
            errors.put("moduleType", "invalid");
        }
        if (EzyStrings.isBlank(moduleName)) {
            errors.put("moduleName", "required");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }
}

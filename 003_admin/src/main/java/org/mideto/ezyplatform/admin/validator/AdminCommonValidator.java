package org.mideto.ezyplatform.admin.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import java.util.Collections;

import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.validator.CommonValidator;

/**
 * The shared list checks plus the admin's checks of ids and target names.
 */
@EzySingleton
public class AdminCommonValidator extends CommonValidator {

    /**
     * @throws HttpBadRequestException ({name: "invalid"}) unless the id is positive
     */
    public void validateId(String name, long id) {
        if (id <= 0) {
            throw new HttpBadRequestException(Collections.singletonMap(name, "invalid"));
        }
    }

    /**
     * @throws HttpBadRequestException ({"target": "invalid"}) unless it names a target
     */
    public TargetType validateTarget(String target) {
        TargetType targetType = TargetType.of(target);
        if (targetType == null) {
            throw new HttpBadRequestException(Collections.singletonMap("target", "invalid"));
        }
        return targetType;
    }
}

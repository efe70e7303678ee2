/*
 * Extends the shared media validator with two web-only permission checks. Each reads a flag from
 * the web setting service and throws HttpForbiddenException when the flag is off. The same setting
 * service is passed to the parent and also kept here for those checks.
 */
package org.mideto.ezyplatform.web.validator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.exception.HttpForbiddenException;

import java.util.Collections;

import org.apache.tika.config.TikaConfig;
import org.mideto.ezyplatform.validator.MediaValidator;
import org.mideto.ezyplatform.web.service.WebMediaService;
import org.mideto.ezyplatform.web.service.WebSettingService;

@EzySingleton
public class WebMediaValidator extends MediaValidator {

    private final WebSettingService settingService;

    public WebMediaValidator(
        TikaConfig tika,
        WebMediaService mediaService,
        WebSettingService settingService
    ) {
        super(tika, mediaService, settingService);
        // Kept as a field so the checks below can call the web-specific setting methods.
        this.settingService = settingService;
    }

    public void validateAllowReplaceMedia() {
        if (!settingService.isWebAllowReplaceMedia()) {
            throw new HttpForbiddenException(Collections.singletonMap("replace", "media"));
        }
    }

    public void validateAllowReduceMediaFileSize() {
        if (!settingService.isAllowReduceMediaFileSize()) {
            throw new HttpForbiddenException(Collections.singletonMap("reduceFileSize", "media"));
        }
    }
}

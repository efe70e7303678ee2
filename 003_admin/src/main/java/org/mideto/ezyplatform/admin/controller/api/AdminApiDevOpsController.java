/*
 * Exposes the setup properties file to an authenticated admin as plain text, under the "devops"
 * feature. The request must carry the admin's password, which is validated before the file is
 * read.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.io.AdminPropertiesFileReader;
import org.mideto.ezyplatform.admin.request.RquiredPasswordRequest;
import org.mideto.ezyplatform.admin.validator.AdminAuthenticationValidator;
import org.mideto.ezyplatform.annotation.AdminId;

@AllArgsConstructor
@Api
@Controller("/api/v1")
@Authenticated
@EzyFeature("devops")
public class AdminApiDevOpsController {

    private final AdminPropertiesFileReader propertiesFileReader;
    private final AdminAuthenticationValidator authenticationValidator;

    @DoPost("/setup-properties/fetch")
    public ResponseEntity setupPropertiesFetchGet(
        @AdminId long adminId,
        @RequestBody RquiredPasswordRequest request
    ) {
        // Runs before the read, so the properties content is read and returned only if the
        // password check returns normally.
        authenticationValidator.validate(
            adminId,
            request
        );
        // The file content is sent as-is with a text/plain content type rather than as JSON.
        return ResponseEntity
            .builder()
            .contentType("text/plain")
            .body(propertiesFileReader.readSetupPropertiesContent())
            .build();
    }
}

/*
 * Serves a login API that authenticates an admin by username and password and answers with an
 * access token for that admin. The validator runs first and yields the admin model. Its id is then
 * passed to the service for a token, which the converter turns into the response body. An
 * AdminAuthenticationException raised while handling a request here is mapped by the handler below
 * to a 401 reply.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;
import com.tvd12.ezyhttp.server.core.annotation.TryCatch;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.exception.AdminAuthenticationException;
import org.mideto.ezyplatform.admin.request.AdminLoginRequest;
import org.mideto.ezyplatform.admin.response.AdminAccessTokenResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.validator.AdminAuthenticationValidator;
import org.mideto.ezyplatform.model.AdminModel;

@Api
@Controller("/api/v1")
@AllArgsConstructor
public class AdminApiLoginController extends EzyLoggable {

    private final AdminAdminService adminService;
    private final AdminAuthenticationValidator authenticationValidator;
    private final AdminModelToResponseConverter modelToResponseConverter;

    @DoPost("/login")
    public AdminAccessTokenResponse loginPost(
        @RequestBody AdminLoginRequest request
    ) {
        // The admin's id comes from this validated model, not from anything in the request body.
        AdminModel admin = authenticationValidator.validate(
            request.getUsername(),
            request.getPassword()
        );
        return modelToResponseConverter.toResponse(
            adminService.getOrCreateAccessTokenByAdminId(admin.getId())
        );
    }

    @TryCatch(AdminAuthenticationException.class)
    public ResponseEntity handle(AdminAuthenticationException e) {
        logger.info("{}", e.getMessage());
        // The error body is the exception's error data, and only its message is logged.
        return ResponseEntity.builder()
            .status(401)
            .body(e.getErrors())
            .build();
    }
}

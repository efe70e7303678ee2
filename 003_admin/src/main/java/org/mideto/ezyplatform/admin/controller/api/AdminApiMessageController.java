/*
 * Returns a map of message strings for a set of requested keys, handing the servlet request and
 * the keys to the message controller service after an empty check and a size check.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.mideto.ezyplatform.admin.controller.service.AdminMessageControllerService;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;

import static com.tvd12.ezyfox.io.EzyCollections.isEmpty;
import static lombok.AccessLevel.PRIVATE;

@Api
@Authenticated
@Controller("/api/v1")
@FieldDefaults(level = PRIVATE, makeFinal = true)
@AllArgsConstructor
public class AdminApiMessageController {
    private final AdminMessageControllerService messageControllerService;
    private final AdminCommonValidator commonValidator;

    @DoGet("/messages")
    public Map<String, String> messagesGet(
        HttpServletRequest request,
        final @RequestParam("keys") Set<String> keys
    ) {
        // An empty keys set returns an empty map at once, so the size validation and the service
        // lookup only see non-empty sets.
        if (isEmpty(keys)) {
            return Collections.emptyMap();
        }
        // The size check runs before the lookup, so an oversized key set is refused without
        // reaching the service.
        commonValidator.validateCollectionSize("keys", keys);
        return messageControllerService.getMessageMapByKey(request, keys);
    }
}

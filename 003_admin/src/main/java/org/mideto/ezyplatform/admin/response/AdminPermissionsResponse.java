/*
 * Permissions payload assembled with the Lombok builder and read through getters only.
 */
package org.mideto.ezyplatform.admin.response;

import com.tvd12.ezyhttp.core.constant.HttpMethod;

import java.util.Map;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AdminPermissionsResponse {
    private String version;
    private boolean superAdmin;
    private boolean specialAdmin;
    /**
     * Two string-keyed map levels, and each leaf holds a set of HttpMethod values.
     */
    private Map<String, Map<String, Set<HttpMethod>>> features;
}

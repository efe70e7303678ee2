/*
 * Boxed Integers, so either login setting may be absent (null) rather than 0.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveAdminLoginSettingsRequest {
    private Integer maxLoginFailures;
    private Integer loginFailureBlockDuration;
}

/*
 * Read-only login limits; boxed Integer fields let either value be null when unset.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AdminLoginSettingsModel {

    private Integer maxLoginFailures;
    private Integer loginFailureBlockDuration;
}

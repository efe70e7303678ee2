/*
 * Holds two boolean flags, built via the builder; a flag left unset defaults to false.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AdminTargetsStatusResponse {
    private boolean webEnable;
    private boolean socketEnable;
}

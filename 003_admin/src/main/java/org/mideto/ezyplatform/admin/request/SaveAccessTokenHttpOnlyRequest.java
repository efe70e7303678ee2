/*
 * Carries whether the access token is to be HTTP-only.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveAccessTokenHttpOnlyRequest {
    private boolean httpOnly;
}

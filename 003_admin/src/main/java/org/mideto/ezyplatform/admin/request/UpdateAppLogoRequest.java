/*
 * Holds the media id of the new app logo.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateAppLogoRequest {
    private long appLogoId;
}

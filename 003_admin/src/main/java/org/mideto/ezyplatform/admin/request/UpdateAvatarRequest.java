/*
 * Holds the media id of the new avatar; it is 0 when left out.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateAvatarRequest {
    private long avatarId;
}

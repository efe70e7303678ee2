/*
 * Profile of an admin account, built with a builder and read only through getters, covering
 * identity, contact details, job title, avatar, status and timestamps; it can be passed wherever a
 * NamedModel is expected.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.MediaNameModel;
import org.mideto.ezyplatform.model.NamedModel;

@Builder
@Getter
public class AdminInfoResponse implements NamedModel {

    private long id;
    private String uuid;
    private String username;
    private String displayName;
    /**
     * The avatar is a nested media model, not a plain string.
     */
    private MediaNameModel avatar;
    private String email;
    private String phone;
    private String jobTitle;
    private String url;
    private String status;
    private long createdAt;
    private long updatedAt;
}

/*
 * Builder-made user view with identity, contact, image and timestamp fields.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.MediaNameModel;
import org.mideto.ezyplatform.model.NamedModel;

@Getter
@Builder
public class UserResponse implements NamedModel {
	private long id;
	private String uuid;
	private String username;
	private String displayName;
	private MediaNameModel avatar;
	private String email;
	private String phone;
	private String url;
	/**
	 * The avatar appears both as the avatar model and as this id; the builder sets each
	 * independently.
	 */
	private long avatarImageId;
	private long coverImageId;
	private String status;
	private long createdAt;
	private long updatedAt;
}

/*
 * Carries a shorter media record than the details response, in the same builder-and-getters shape.
 * It adds viewable and updatedAt, and leaves out dimensions, the original-size file name, duration
 * and the owner-only and payment flags.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.model.UserNameModel;

@Builder
@Getter
public class AdminMediaResponse {

	private long id;
	
	private String name;
	private String url;
	private String originalName;
	private String groupName;
	private String uploadFrom;
	private String type;
	private String mimeType;
	private AdminNameModel ownerAdmin;
	private UserNameModel ownerUser;
	
	private String title;
	private String caption;
	private String alternativeText;
	private String description;
	
	private boolean publicMedia;
	private boolean viewable;
	private long size;
	
	private String status;
	private long createdAt;
	private long updatedAt;
}

/*
 * Carries the full description of one media item back to admin clients. Lombok generates a builder
 * to fill every field and getters to read them, with no setters, so values are fixed once the
 * builder's build call returns.
 */
package org.mideto.ezyplatform.admin.response;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.model.UserNameModel;

@Builder
@Getter
public class AdminMediaDetailsResponse {

	private long id;
    private long size;
    private long width;
    private long height;
    
	private String name;
	private String originalName;
	private String groupName;

	private String originalSizeFileName;
	private String url;
	private String uploadFrom;
	private String type;
	private String mimeType;
	private AdminNameModel ownerAdmin;
	private UserNameModel ownerUser;
	
	private String title;
	private String caption;
	private String alternativeText;
	private String description;
	/**
	 * Held as BigDecimal so a fractional number of minutes keeps its exact decimal value.
	 */
	private BigDecimal durationInMinutes;

	private boolean publicMedia;
	private boolean accessToOwnerOnly;
	private boolean paymentRequired;

	private String status;
	private long createdAt;
}

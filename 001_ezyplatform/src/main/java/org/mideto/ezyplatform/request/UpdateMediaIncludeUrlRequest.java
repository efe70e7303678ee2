/*
 * Carries media update fields plus a file size and URL, exposed through Lombok-generated getters
 * and setters.
 */
package org.mideto.ezyplatform.request;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateMediaIncludeUrlRequest {

	private String type;
	private String originalName;
	private String groupName;
	private String alternativeText;
	private String title;
	private String caption;
	private String description;

	private long fileSize;
	private String url;

	/**
	 * Booleans that are never set stay false, and fileSize stays 0, as Java defaults primitive
	 * fields.
	 */
	private boolean notPublic;
	private boolean accessToOwnerOnly;
	private boolean updatePaymentRequired;
	private boolean paymentRequired;

	private boolean updateDuration;
	private BigDecimal durationInMinutes;
}

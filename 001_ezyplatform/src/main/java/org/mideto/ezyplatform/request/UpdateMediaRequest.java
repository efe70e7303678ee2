/*
 * Carries media update fields for JSON binding, with unknown properties ignored; Lombok generates
 * each accessor except the hand-written file size setter.
 */
package org.mideto.ezyplatform.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateMediaRequest {

	private String originalName;
	private String groupName;
	private String alternativeText;
	private String title;
	private String caption;
	private String description;

	private long fileSize;

	// Keeps the current size unless a positive one is given
	public void setFileSize(long fileSize) {
		// A fileSize of 0 or below leaves the field unchanged, so a fresh object keeps 0.
		if (fileSize > 0) {
			this.fileSize = fileSize;
		}
	}

	private boolean notPublic;
	private boolean accessToOwnerOnly;
	private boolean updatePaymentRequired;
	private boolean paymentRequired;
}

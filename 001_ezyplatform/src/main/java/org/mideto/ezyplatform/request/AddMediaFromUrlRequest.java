/*
 * Carries the fields of a request to add a media item from a URL, exposed through Lombok-generated
 * getters and setters.
 */
package org.mideto.ezyplatform.request;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

import org.mideto.ezyplatform.entity.MediaType;

@Getter
@Setter
public class AddMediaFromUrlRequest {

	private MediaType type;
	private String originalName;
	private String url;
	private boolean saveDuration;
	private BigDecimal durationInMinutes;
	private long fileSize;
	private boolean notPublic;
}

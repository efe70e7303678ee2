/*
 * Media details assembled through the Lombok builder and read through getters; with no setters,
 * values stay as built.
 */
package org.mideto.ezyplatform.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class MediaResponse {

	/**
	 * Fields left off the builder default to 0, false or null.
	 */
	private long id;
	private String name;
	private String url;
	private String originalName;
	private String groupName;
	private String uploadFrom;
	private String type;
	private String mimeType;
	private String title;
	private String caption;
	private String alternativeText;
	private String description;
	private boolean publicMedia;
	private long size;
	private String status;
	private long createdAt;
	private long updatedAt;
}

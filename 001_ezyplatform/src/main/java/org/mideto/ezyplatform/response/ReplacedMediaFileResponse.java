/*
 * Pairs an id and a media id with a file name, built through Lombok's builder.
 */
package org.mideto.ezyplatform.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ReplacedMediaFileResponse {

	private long id;
	private long mediaId;
	private String fileName;
}

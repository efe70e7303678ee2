/*
 * Builder-made setting entry: string value, data type name, and long created/updated timestamps.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class SettingResponse {
	private long id;
	private String name;
	private String value;
	private String dataType;
	private long createdAt;
	private long updatedAt;
}

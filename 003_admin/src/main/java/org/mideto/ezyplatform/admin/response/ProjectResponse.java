/*
 * Builder-made project summary, also carrying the type name of its first module.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ProjectResponse {
	private String name;
	private String displayName;
	private String version;
	private String firstModuleTypeName;
}

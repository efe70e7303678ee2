/*
 * Holds an admin's username and display name, filled through Lombok's builder and read through
 * getters.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AdminNameResponse {

	private String username;
	private String displayName;
}

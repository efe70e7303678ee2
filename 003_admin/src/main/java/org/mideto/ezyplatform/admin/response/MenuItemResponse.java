/*
 * Lombok-built, getter-only value holding a menu item's name and url.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class MenuItemResponse {
	private String name;
	private String url;
}

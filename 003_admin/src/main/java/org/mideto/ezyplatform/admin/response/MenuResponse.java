/*
 * Lombok builder-made menu value: its name, url and list of item entries.
 */
package org.mideto.ezyplatform.admin.response;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class MenuResponse {
	private String name;
	private String url;
	private List<MenuItemResponse> menuItems;
}

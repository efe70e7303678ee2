/*
 * Full description of one module, assembled through the Lombok builder and read only through
 * generated getters.
 */
package org.mideto.ezyplatform.admin.response;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.admin.data.ModuleDependency;

@Getter
@Builder
public class ModuleDetailsResponse {
	private String typeName;
	private String name;
	private String packageName;
	private String version;
	private String projectName;
	private String authorName;
	private String authorUrl;
	private String description;
	/**
	 * Boolean flags default to false and numeric fields to zero when the builder omits them;
	 * object fields stay null.
	 */
	private boolean containsSqlScripts;
	private String settings;
	private String zoneName;
	private int priority;
	private String entryLoader;
	private String configFile;
	private String[] listenEvents;
	private MenuResponse menu;
	private boolean active;
	private AdminNameResponse updatedBy;
	private long lastUpdated;
	private Set<ModuleDependency> dependencies;
}

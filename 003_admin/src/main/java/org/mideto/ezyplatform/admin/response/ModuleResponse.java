/*
 * Summary row for a module: the constructor copies selected fields from a Module once and pairs
 * them with a separately supplied newVersion, keeping every field final.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Getter;

import org.mideto.ezyplatform.admin.data.Module;

@Getter
public class ModuleResponse {
	private final String name;
	private final String packageName;
	private final String projectName;
	private final String version;
	private final String authorName;
	private final String authorUrl;
	private final boolean active;
	private final long lastUpdated;
	private final String newVersion;

	/**
	 * The module is dereferenced at once, so a null module throws NullPointerException; newVersion
	 * is stored as given, null included.
	 */
	public ModuleResponse(
		Module module,
		String newVersion
	) {
		this.name = module.getName();
		this.packageName = module.getPackageName();
		this.projectName = module.getProjectName();
		this.version = module.getVersion();
		this.authorName = module.getAuthorName();
		this.authorUrl = module.getAuthorUrl();
		this.active = module.isActive();
		this.lastUpdated = module.getLastUpdated();
		this.newVersion = newVersion;
	}
}

/*
 * Registers the simple environment manager as the admin module's singleton.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.SimpleEnvironmentManager;

@EzySingleton
public class AdminEnvironmentManager extends SimpleEnvironmentManager {}

/*
 * Registers the shared view metadata manager as a singleton in the admin module.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.ViewMetadataManager;

@EzySingleton
public class AdminViewMetadataManager extends ViewMetadataManager {
}

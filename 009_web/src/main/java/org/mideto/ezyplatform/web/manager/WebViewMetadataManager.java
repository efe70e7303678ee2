/*
 * Registers the view metadata manager as a web singleton bean, with no changes.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.ViewMetadataManager;

@EzySingleton
public class WebViewMetadataManager extends ViewMetadataManager {
}

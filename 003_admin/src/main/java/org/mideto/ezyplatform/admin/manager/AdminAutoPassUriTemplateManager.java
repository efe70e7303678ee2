/*
 * Registers the shared auto-pass URI template manager unchanged as an admin singleton.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.AutoPassUriTemplateManager;

@EzySingleton
public class AdminAutoPassUriTemplateManager
    extends AutoPassUriTemplateManager {}

/*
 * Registers the shared template content type manager as an admin singleton, supplying the admin
 * content template service its constructor requires.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.admin.service.AdminContentTemplateService;
import org.mideto.ezyplatform.manager.TemplateContentTypeManager;

@EzySingleton
public class AdminTemplateContentTypeManager
    extends TemplateContentTypeManager {

    public AdminTemplateContentTypeManager(
        AdminContentTemplateService contentTemplateService
    ) {
        super(contentTemplateService);
    }
}

package org.mideto.ezyplatform.manager;

import org.mideto.ezyplatform.service.DefaultContentTemplateService;

/**
 * Shared base of the programs' managers of the content types of content templates, kept by the
 * content template service.
 */
public class TemplateContentTypeManager {

    protected final DefaultContentTemplateService contentTemplateService;

    public TemplateContentTypeManager(
        DefaultContentTemplateService contentTemplateService
    ) {
        this.contentTemplateService = contentTemplateService;
    }
}

package org.mideto.ezyplatform.admin.model;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;

/**
 * A mail to one address: the template a mail plug-in may render with the parameters, and the
 * inline title and HTML content to send when it has no such template.
 */
@Getter
@Builder
public class AdminMailModel {
    private String to;
    private String title;
    private String content;
    private String templateName;
    @Singular
    private Map<String, Object> parameters;
}

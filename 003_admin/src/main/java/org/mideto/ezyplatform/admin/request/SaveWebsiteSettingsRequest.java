/*
 * Holds the website name, title, title separator and tag line to save.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveWebsiteSettingsRequest {
    private String websiteName;
    private String websiteTitle;
    private String pageTitleSeparator;
    private String websiteTagLine;
}

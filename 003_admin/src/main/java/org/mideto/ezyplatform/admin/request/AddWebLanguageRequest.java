/*
 * Carries a web language to add: its code, name, flag, text direction, display order and whether
 * it is active.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddWebLanguageRequest {
    private String addWebLanguageCode;
    private String addWebLanguageName;
    private String addWebLanguageFlag;
    private String addWebLanguageDirection;
    private int addWebLanguageDisplayOrder;
    private boolean addWebLanguageActive;
}

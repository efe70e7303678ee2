/*
 * Carries the edited settings of one web language as mutable fields, with getters and setters
 * generated by Lombok.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateWebLanguageRequest {

    private String editWebLanguageName;
    private String editWebLanguageFlag;
    private String editWebLanguageDirection;
    /**
     * An int field, so it is 0 when never set.
     */
    private int editWebLanguageDisplayOrder;
    private boolean editWebLanguageActive;

}

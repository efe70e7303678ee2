/*
 * Description of one language, built with a builder and read only through getters: its code, three
 * name forms, flag, two direction fields and whether it is the default.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AdminLanguageResponse {

    private String code;
    private String name;
    private String localizedName;
    private String displayName;
    private String flag;
    private String direction;
    private String textDirection;
    private boolean defaultLanguage;

}

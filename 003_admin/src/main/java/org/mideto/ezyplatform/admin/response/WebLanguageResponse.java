/*
 * Response for one web language, holding its code, name, flag, direction settings, display order
 * and active and default flags, built through Lombok's builder and read through getters.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class WebLanguageResponse {
    private String code;
    private String name;
    private String flag;
    private String direction;
    private String textDirection;
    private int displayOrder;
    private boolean active;
    private boolean defaultLanguage;
}

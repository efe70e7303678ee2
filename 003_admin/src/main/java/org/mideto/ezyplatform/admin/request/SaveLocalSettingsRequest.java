/*
 * Carries local settings as a map from setting names to string values.
 */
package org.mideto.ezyplatform.admin.request;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveLocalSettingsRequest {
    private Map<String, String> localSettings;
}

/*
 * Mutable holder carrying a socket configuration as a single string.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AdminSaveSocketConfigurationRequest {
    /**
     * Stored as given, since this class neither parses nor validates it.
     */
    private String configuration;
}

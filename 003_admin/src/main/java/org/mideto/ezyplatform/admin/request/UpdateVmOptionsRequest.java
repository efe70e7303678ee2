/*
 * Holds the VM options, sent as a single string.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateVmOptionsRequest {
    private String vmOptions;
}

/*
 * Wraps one boolean setting flag; Lombok generates its builder and getter.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class RegularSettingsModel {
    private boolean allowSendStatisticsData;
}

/*
 * Carries four format strings: date, time, date-time and date-with-minute.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveDateTimeFormatSettingsRequest {
    private String dateFormat;
    private String timeFormat;
    private String dateTimeFormat;
    private String dateMinuteFormat;
}

/*
 * Status built with a builder and read only through getters, for a named data appender: whether it
 * is started and whether it is runnable.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AdminDataAppenderResponse {

    private String name;
    private boolean started;
    private boolean runnable;
}

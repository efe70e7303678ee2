/*
 * Counts records of one data type beyond a given last record id; reload is optional.
 */
package org.mideto.ezyplatform.admin.appender;

import org.mideto.ezyplatform.model.IncreaseDataRecordCountModel;

public interface AdminDataCountIncrementer {

    IncreaseDataRecordCountModel incrementDataRecordCount(long lastRecordId);

    default void reload() {}

    String getDataType();
}

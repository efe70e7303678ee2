package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * How many records of a data type were counted since the last run (value) and the id of the last
 * record counted.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class IncreaseDataRecordCountModel {
    private long value;
    private long lastRecordId;
}

package org.mideto.ezyplatform.validator;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shared base of the programs' data validators, holding the JSON mapper they read data with.
 */
public class DataValidator {

    protected final ObjectMapper objectMapper;

    public DataValidator(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }
}

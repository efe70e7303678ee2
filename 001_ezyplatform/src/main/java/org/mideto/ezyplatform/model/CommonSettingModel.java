package org.mideto.ezyplatform.model;

/**
 * Marks the setting models the programs hand out.
 */
public interface CommonSettingModel {
}

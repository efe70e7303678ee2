package org.mideto.ezyplatform.constant;

/**
 * What kind of installation the platform is; the name is what is stored.
 */
public enum EnvironmentType {

    DEVELOPMENT,
    STAGING,
    PRODUCTION
}

package org.mideto.ezyplatform.config;

/**
 * Shared base of the programs' servlet request configurations, made by the container after the
 * beans.
 */
public class ServletRequestsConfig {
}

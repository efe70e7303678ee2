package org.mideto.ezyplatform.converter;

/**
 * Base of the programs' converters from HTTP requests to models.
 */
public class HttpRequestToModelConverter {}

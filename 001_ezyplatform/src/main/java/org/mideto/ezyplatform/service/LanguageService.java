package org.mideto.ezyplatform.service;

/**
 * Marks the programs' language services, which know the languages their views are shown in.
 */
public interface LanguageService {
}

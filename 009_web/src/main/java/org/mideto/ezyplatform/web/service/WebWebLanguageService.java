package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.LanguageService;

/**
 * The web's language service, handed to the request locale fetcher.
 */
@Service
public class WebWebLanguageService implements LanguageService {
}

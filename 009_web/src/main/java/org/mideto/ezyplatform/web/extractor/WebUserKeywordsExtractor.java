/*
 * Exposes the default user keywords extractor as an ezyhttp service bean, adding no behaviour.
 */
package org.mideto.ezyplatform.web.extractor;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.extractor.DefaultUserKeywordsExtractor;

@Service
public class WebUserKeywordsExtractor
        extends DefaultUserKeywordsExtractor {}

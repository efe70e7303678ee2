/*
 * Registers the inherited media-uploaded event schema fetcher as an ezyfox singleton bean, adding
 * no behaviour.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaUploadedEventSchemaFetcher;

@EzySingleton
public class WebMediaUploadedEventSchemaFetcher
        extends MediaUploadedEventSchemaFetcher {}

/*
 * Registers the inherited media-upload event schema fetcher as an ezyfox singleton bean, adding
 * nothing.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaUploadEventSchemaFetcher;

@EzySingleton
public class WebMediaUploadEventSchemaFetcher
        extends MediaUploadEventSchemaFetcher {}

/*
 * Registers the inherited media-removed event schema fetcher as an ezyfox singleton bean, adding
 * no behaviour.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaRemovedEventSchemaFetcher;

@EzySingleton
public class WebMediaRemovedEventSchemaFetcher
        extends MediaRemovedEventSchemaFetcher {}

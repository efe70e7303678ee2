/*
 * Registers the inherited media-updated event schema fetcher as an ezyfox singleton bean, adding
 * no behaviour.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaUpdatedEventSchemaFetcher;

@EzySingleton
public class WebMediaUpdatedEventSchemaFetcher
        extends MediaUpdatedEventSchemaFetcher {}

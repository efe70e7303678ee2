/*
 * Registers the inherited media-replaced event schema fetcher as an ezyfox singleton bean, adding
 * no behaviour.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaReplacedEventSchemaFetcher;

@EzySingleton
public class WebMediaReplacedEventSchemaFetcher
        extends MediaReplacedEventSchemaFetcher {}

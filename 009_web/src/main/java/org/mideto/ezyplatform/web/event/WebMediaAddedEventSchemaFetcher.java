/*
 * Registers the inherited media-added event schema as a singleton of this module, unchanged.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaAddedEventSchemaFetcher;

@EzySingleton
public class WebMediaAddedEventSchemaFetcher extends MediaAddedEventSchemaFetcher {
}

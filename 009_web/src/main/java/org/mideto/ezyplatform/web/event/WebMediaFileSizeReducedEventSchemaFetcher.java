/*
 * Registers the inherited media-file-size-reduced event schema as a singleton of this module,
 * unchanged.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaFileSizeReducedEventSchemaFetcher;

@EzySingleton
public class WebMediaFileSizeReducedEventSchemaFetcher extends MediaFileSizeReducedEventSchemaFetcher {
}

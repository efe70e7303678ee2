/*
 * Registers the inherited media-details event schema as a singleton of this module, unchanged.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.GetMediaDetailsEventSchemaFetcher;

@EzySingleton
public class WebGetMediaDetailsEventSchemaFetcher extends GetMediaDetailsEventSchemaFetcher {
}

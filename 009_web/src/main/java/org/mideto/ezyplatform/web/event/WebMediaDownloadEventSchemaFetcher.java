/*
 * Registers the inherited media-download event schema as a singleton of this module, unchanged.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaDownloadEventSchemaFetcher;

@EzySingleton
public class WebMediaDownloadEventSchemaFetcher extends MediaDownloadEventSchemaFetcher {
}

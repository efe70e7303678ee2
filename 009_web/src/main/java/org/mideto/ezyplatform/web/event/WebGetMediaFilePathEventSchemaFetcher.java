/*
 * Registers the inherited media-file-path event schema as a singleton of this module, unchanged.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.GetMediaFilePathEventSchemaFetcher;

@EzySingleton
public class WebGetMediaFilePathEventSchemaFetcher extends GetMediaFilePathEventSchemaFetcher {
}

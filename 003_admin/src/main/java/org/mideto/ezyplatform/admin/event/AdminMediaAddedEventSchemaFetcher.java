/*
 * Inherits the media-added event schema unchanged; @EzySingleton makes it a singleton bean.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.MediaAddedEventSchemaFetcher;

@EzySingleton
public class AdminMediaAddedEventSchemaFetcher
    extends MediaAddedEventSchemaFetcher {}

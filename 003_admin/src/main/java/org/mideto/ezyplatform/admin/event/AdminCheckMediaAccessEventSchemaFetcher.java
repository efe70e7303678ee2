/*
 * Inherits the media-access event schema unchanged; @EzySingleton makes it a singleton bean.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.CheckMediaAccessEventSchemaFetcher;

@EzySingleton
public class AdminCheckMediaAccessEventSchemaFetcher
    extends CheckMediaAccessEventSchemaFetcher {}

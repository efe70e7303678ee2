/*
 * Registers the inherited media-owner validation schema as an admin-module singleton, with the
 * parent's event name and schema unchanged.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.ValidateMediaOwnerEventSchemaFetcher;

@EzySingleton
public class AdminValidateMediaOwnerEventSchemaFetcher
    extends ValidateMediaOwnerEventSchemaFetcher {}

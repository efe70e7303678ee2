// Plain stand-in for the socket server host's type, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.support.factory;

import com.tvd12.ezyfoxserver.support.command.EzyObjectResponse;

/**
 * Makes the responses an app sends to its users.
 */
public interface EzyResponseFactory {

    EzyObjectResponse newObjectResponse();
}

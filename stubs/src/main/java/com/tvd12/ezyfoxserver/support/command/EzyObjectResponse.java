// Plain stand-in for the socket server host's type, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.support.command;

import java.util.Collection;

/**
 * A response with an object payload, sent to the named users by execute().
 */
public interface EzyObjectResponse {

    EzyObjectResponse command(String command);

    EzyObjectResponse data(Object data);

    EzyObjectResponse usernames(Collection<String> usernames);

    void execute();
}

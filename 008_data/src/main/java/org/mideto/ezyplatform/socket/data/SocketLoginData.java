/*
 * Carries the user and admin access tokens for a socket login, exposed only through getters.
 */
package org.mideto.ezyplatform.socket.data;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the user token first, then the admin token; the no-args one
 * leaves both null.
 */
@AllArgsConstructor
@NoArgsConstructor
public class SocketLoginData {

    @Getter
    private String userAccessToken;

    @Getter
    private String adminAccessToken;
}

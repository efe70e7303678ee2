package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The failed logins of a user counted so far, how long (in minutes) a user is blocked after too
 * many, and how many are allowed.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LoginFailuresModel {

    private int loginFailures;
    private int blockDuration;
    private int maxLoginFailures;
}

/*
 * Carries the same fields as AccessTokenMetaModel except id and updatedAt, so a caller cannot
 * supply either; values are set once through the Lombok builder.
 */
package org.mideto.ezyplatform.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class SaveAccessTokenMetaModel {
    private String target;
    private String accessToken;
    private String accessTokenFull;
    private long parentId;
    private String tokenType;
    private String algorithm;
    private String scope;
    private String issuer;
    private String tenantId;
    private String clientId;
    private String deviceId;
    private String clientSecret;
    private String grantType;
    private String kid;
    private String jwksUri;
    private String publicKey;
    private String privateKey;
    private String audience;
    /**
     * Unset in the builder, notBefore and parentId default to 0 and strings to null.
     */
    private long notBefore;
}

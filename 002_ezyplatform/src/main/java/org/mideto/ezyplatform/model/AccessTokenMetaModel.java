/*
 * Read-only holder of an access token with its signing, client and issuer settings; Lombok
 * generates a getter per field and a builder, with no setters or public constructor.
 */
package org.mideto.ezyplatform.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AccessTokenMetaModel {
    private long id;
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
     * If left unset in the builder, these long fields stay 0.
     */
    private long notBefore;
    private long updatedAt;
}

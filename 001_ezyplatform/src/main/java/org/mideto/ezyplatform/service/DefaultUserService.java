/*
 * Looks up users by id, by a trimmed username, email or phone, or in bulk, and returns models made
 * by the entity-to-model converter. It also manages the single ACCESS_TOKEN row each user signs in
 * with. getOrCreateAccessTokenByUserId makes or extends that row, taking the encrypted token and
 * its lifetime from DefaultUserAccessTokenService and the time from the clock.
 * getUserIdByAccessToken checks a presented token against the stored row, the clock and the
 * token's own encrypted id, and removeAccessToken deletes the row, which ends that sign-in.
 */
package org.mideto.ezyplatform.service;

import com.tvd12.ezyfox.io.EzyStrings;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.converter.DefaultResultToModelConverter;
import org.mideto.ezyplatform.entity.AccessTokenStatus;
import org.mideto.ezyplatform.entity.AccessTokenType;
import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.entity.UserAccessToken;
import org.mideto.ezyplatform.model.UserAccessTokenModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.repo.UserAccessTokenRepository;
import org.mideto.ezyplatform.repo.UserRepository;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * Users and their access tokens. A user signs in with one ACCESS_TOKEN token, kept until it is
 * removed; when it has expired, signing in again extends it from now.
 */
public class DefaultUserService {

    protected final ClockProxy clock;
    protected final DefaultUserAccessTokenService userAccessTokenService;
    protected final UserRepository userRepository;
    protected final UserAccessTokenRepository userAccessTokenRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;
    protected final DefaultResultToModelConverter resultToModelConverter;

    public DefaultUserService(
        ClockProxy clock,
        DefaultUserAccessTokenService userAccessTokenService,
        UserRepository userRepository,
        UserAccessTokenRepository userAccessTokenRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter,
        DefaultResultToModelConverter resultToModelConverter
    ) {
        this.clock = clock;
        this.userAccessTokenService = userAccessTokenService;
        this.userRepository = userRepository;
        this.userAccessTokenRepository = userAccessTokenRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
        this.resultToModelConverter = resultToModelConverter;
    }

    public UserModel getUserById(long userId) {
        return entityToModelConverter.toModel(userRepository.findById(userId));
    }

    public UserModel getUserByUsername(String username) {
        return getUserByField("username", username);
    }

    public UserModel getUserByEmail(String email) {
        return getUserByField("email", email);
    }

    public UserModel getUserByPhone(String phone) {
        return getUserByField("phone", phone);
    }

    /**
     * Shared by the three lookups by field: a null, empty or whitespace-only value gives null
     * without a query, and any other value is trimmed first, so " user1 " is searched as "user1".
     */
    private UserModel getUserByField(String field, String value) {
        if (EzyStrings.isBlank(value)) {
            return null;
        }
        return entityToModelConverter.toModel(userRepository.findByField(field, value.trim()));
    }

    /**
     * The users found, by id; unknown ids are left out.
     */
    public Map<Long, UserModel> getUserMapByIds(Collection<Long> userIds) {
        // Null or empty input returns an immutable empty map and skips the repository call.
        if (userIds == null || userIds.isEmpty()) {
            return Collections.emptyMap();
        }
        // Collectors.toMap throws IllegalStateException on a repeated key, so this relies on the
        // repository returning each user at most once.
        return userRepository.findByIdIn(userIds)
            .stream()
            .collect(Collectors.toMap(User::getId, entityToModelConverter::toModel));
    }

    public boolean containsUserById(long userId) {
        return userRepository.containsById(userId);
    }

    /**
     * The user's ACCESS_TOKEN token, made when the user has none (or has one that was made for
     * another user), extended from now by the token lifetime when it has expired.
     */
    public UserAccessTokenModel getOrCreateAccessTokenByUserId(long userId) {
        String tokenType = AccessTokenType.ACCESS_TOKEN.toString();
        // The lookup returns a single row, so each user is treated as having at most one token of
        // this type.
        UserAccessToken accessToken = userAccessTokenRepository
            .findByUserIdAndTokenType(userId, tokenType);
        // A stored token that does not decode to this user's id is deleted and replaced below
        // rather than handed out, so the caller never receives a token that getUserIdByAccessToken
        // would reject for a mismatched owner.
        if (accessToken != null
            && userAccessTokenService.extractUserId(accessToken.getToken()) != userId
        ) {
            userAccessTokenRepository.delete(accessToken.getId());
            accessToken = null;
        }
        // Read once so that createdAt and expiredAt of a new token, or the expiry check and the
        // new expiry of an old one, share the same instant.
        LocalDateTime now = clock.nowDateTime();
        long expiredTimeInDay = userAccessTokenService.getAccessTokenExpiredTimeInDay();
        if (accessToken == null) {
            accessToken = new UserAccessToken();
            accessToken.setUserId(userId);
            accessToken.setToken(userAccessTokenService.generateAccessToken(userId));
            accessToken.setTokenType(tokenType);
            accessToken.setStatus(AccessTokenStatus.ACTIVATED.toString());
            accessToken.setCreatedAt(now);
            accessToken.setExpiredAt(now.plusDays(expiredTimeInDay));
            userAccessTokenRepository.save(accessToken);
        } else if (accessToken.getExpiredAt() == null || now.isAfter(accessToken.getExpiredAt())) {
            accessToken.setExpiredAt(now.plusDays(expiredTimeInDay));
            accessToken.setRenewalCount(accessToken.getRenewalCount() + 1);
            userAccessTokenRepository.save(accessToken);
        }
        // The token string stays the same across renewals; only the expiry and the renewal count
        // move.
        return entityToModelConverter.toModel(accessToken);
    }

    /**
     * The stored token, whatever its status and expiry, or null.
     */
    public UserAccessTokenModel getUserAccessTokenByAccessToken(String accessToken) {
        if (EzyStrings.isBlank(accessToken)) {
            return null;
        }
        return entityToModelConverter.toModel(
            userAccessTokenRepository.findByToken(accessToken)
        );
    }

    /**
     * The id of the user the token signs in: 0 when the token is unknown, expired, not
     * ACTIVATED, or was not made for the user it is stored for.
     */
    public long getUserIdByAccessToken(String accessToken) {
        if (EzyStrings.isBlank(accessToken)) {
            return 0L;
        }
        UserAccessToken entity = userAccessTokenRepository.findByToken(accessToken);
        // Each failed check returns 0 rather than throwing, so to callers 0 means signed out; the
        // last check rejects a row whose stored user id differs from the id encrypted in the token
        // itself.
        if (entity == null
            || !AccessTokenStatus.ACTIVATED.equalsValue(entity.getStatus())
            || entity.getExpiredAt() == null
            || clock.nowDateTime().isAfter(entity.getExpiredAt())
            || userAccessTokenService.extractUserId(accessToken) != entity.getUserId()
        ) {
            return 0L;
        }
        return entity.getUserId();
    }

    /**
     * Signs the token out; an unknown token is ignored.
     */
    public void removeAccessToken(String accessToken) {
        if (EzyStrings.isBlank(accessToken)) {
            return;
        }
        UserAccessToken entity = userAccessTokenRepository.findByToken(accessToken);
        // A blank token returns before any lookup; an unknown one is looked up and left alone.
        if (entity != null) {
            userAccessTokenRepository.delete(entity.getId());
        }
    }
}

/*
 * Builds new User and UserRole entities from web models and merges profile edits into existing
 * users. For sign-up it fills in what the form may leave blank: a username derived from email and
 * phone, a fallback password, and a random display name. Every timestamp comes from the inherited
 * clock.
 */
package org.mideto.ezyplatform.web.converter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.security.EzyMD5;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.manager.PasswordManager;
import org.mideto.ezyplatform.time.ClockProxy;
import org.mideto.ezyplatform.util.Randoms;
import org.mideto.ezyplatform.util.Sha256Uuids;
import org.mideto.ezyplatform.util.StringConverters;
import org.mideto.ezyplatform.web.model.AddUserModel;
import org.mideto.ezyplatform.web.model.UpdateUserModel;

@EzySingleton
public class WebModelToEntityConverter extends DefaultModelToEntityConverter {

    /**
     * Hashes the given or generated password before it is stored on the entity.
     */
    private final PasswordManager passwordManager;

    public WebModelToEntityConverter(
        ClockProxy clock,
        ObjectMapper objectMapper,
        PasswordManager passwordManager
    ) {
        super(clock, objectMapper);
        this.passwordManager = passwordManager;
    }

    public User toEntity(AddUserModel model) {
        User entity = new User();
        String username = model.getUsername();
        String email = model.getEmail();
        // For a blank username, email and phone are concatenated, turned into a SHA-256 based UUID
        // and then MD5-hashed to lowercase. A null email or phone adds the text "null" to that
        // string.
        if (EzyStrings.isBlank(username)) {
            String unique = email + model.getPhone();
            username = EzyMD5.cryptUtfToLowercase(
                Sha256Uuids.generateUuid(unique)
            );
        }
        entity.setUsername(username.trim());
        // The UUID is computed from the username before it is trimmed.
        entity.setUuid(Sha256Uuids.generateUuid(username));
        entity.setEmail(StringConverters.trimOrNull(email));
        entity.setPhone(StringConverters.trimOrNull(model.getPhone()));

        String password = model.getPassword();
        // A blank password falls back to the same UUID stored on the entity, and that value is
        // then hashed.
        if (EzyStrings.isBlank(password)) {
            password = Sha256Uuids.generateUuid(username);
        }
        entity.setPassword(passwordManager.hashPassword(password));
        entity.setAvatarImageId(model.getAvatarImageId());
        String displayName = model.getDisplayName();
        if (EzyStrings.isBlank(displayName)) {
            displayName = Randoms.randomName();
        }
        entity.setDisplayName(displayName);
        entity.setStatus(model.getStatus());
        // A single clock read makes createdAt and updatedAt identical.
        LocalDateTime now = this.clock.nowDateTime();
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        return entity;
    }

    public List<UserRole> toUserRoleEntities(
        long userId,
        Collection<Long> roleIds
    ) {
        // Every role gets the same timestamp, and an empty roleIds yields an empty list.
        LocalDateTime now = this.clock.nowDateTime();
        return EzyLists.newArrayList(
            roleIds,
            roleId -> new UserRole(roleId, userId, now)
        );
    }

    /**
     * Each of the four fields is overwritten, and website maps to url. Username, password and
     * status are left unchanged.
     */
    public void mergeToEntity(UpdateUserModel model, User entity) {
        entity.setEmail(StringConverters.trimOrNull(model.getEmail()));
        entity.setPhone(StringConverters.trimOrNull(model.getPhone()));
        entity.setUrl(StringConverters.trimOrNull(model.getWebsite()));
        entity.setDisplayName(StringConverters.trimOrNull(model.getDisplayName()));
        entity.setUpdatedAt(this.clock.nowDateTime());
    }
}

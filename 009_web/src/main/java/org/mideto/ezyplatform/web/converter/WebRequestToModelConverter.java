/*
 * Copies registration and profile-update request fields into the add-user and update-user models.
 * WebModelToEntityConverter then turns those models into entities.
 */
package org.mideto.ezyplatform.web.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;

import org.mideto.ezyplatform.converter.HttpRequestToModelConverter;
import org.mideto.ezyplatform.web.model.AddUserModel;
import org.mideto.ezyplatform.web.model.UpdateUserModel;
import org.mideto.ezyplatform.web.request.RegisterRequest;
import org.mideto.ezyplatform.web.request.UpdateUserRequest;

@EzySingleton
public class WebRequestToModelConverter extends HttpRequestToModelConverter {

    /**
     * Status comes from the caller, not the request. The request's phoneNumber feeds the model's
     * phone.
     */
    public AddUserModel toAddModel(RegisterRequest request, String userStatus) {
        return AddUserModel.builder()
            .username(request.getUsername())
            .password(request.getPassword())
            .email(request.getEmail())
            .phone(request.getPhoneNumber())
            .displayName(request.getDisplayName())
            .status(userStatus)
            .build();
    }

    /**
     * Only phone is normalised, with a blank value becoming null. Email, website and display name
     * pass through as sent, blanks included.
     */
    public UpdateUserModel toUserModel(long userId, UpdateUserRequest request) {
        return UpdateUserModel.builder()
            .userId(userId)
            .email(request.getEmail())
            .phone(EzyStrings.isBlank(request.getPhone()) ? null : request.getPhone())
            .website(request.getWebsite())
            .displayName(request.getDisplayName())
            .build();
    }
}

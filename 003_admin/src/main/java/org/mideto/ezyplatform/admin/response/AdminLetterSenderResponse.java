/*
 * Sender summary of id, username, display name and email, built through Lombok and typed as a
 * NamedModel.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.NamedModel;

@Getter
@Builder
public class AdminLetterSenderResponse implements NamedModel {
    private long id;
    private String username;
    private String displayName;
    private String email;
}

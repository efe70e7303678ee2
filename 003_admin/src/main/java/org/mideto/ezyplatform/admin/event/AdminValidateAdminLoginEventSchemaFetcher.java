package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Map;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

/**
 * Event {@code validate_admin_login}: fired while an admin is signing in,
 * before the password is checked. It exposes the {@code errors} map so
 * handlers can reject the login by putting entries in it.
 */
@EzySingleton
public class AdminValidateAdminLoginEventSchemaFetcher
    implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        return "validate_admin_login";
    }

    @Override
    public EventSchema getSchema() {
        // No keyType or fields are declared, so the map's entries are described only in text;
        // errors is the map handlers write into.
        return EventSchema.builder()
            .description("Validate an admin's login before the password is checked.")
            .argumentSchema(
                EventSchema.DataSchema.builder()
                    .name("argument")
                    .dataType(Map.class)
                    .required(true)
                    .description(
                        "A map with adminId, admin (AdminModel), username and "
                            + "errors (Map<String, Object>). Put entries into errors "
                            + "to reject the login."
                    )
                    .build()
            )
            .resultSchema(
                EventSchema.DataSchema.builder()
                    .name("result")
                    .dataType(Object.class)
                    .description(
                        "Return null so the remaining handlers can also validate it."
                    )
                    .build()
            )
            .build();
    }
}

/*
 * Declares the schema of the create_admins_filter_builder event, which describes what a handler
 * works with. A handler receives a required String-keyed map holding the current adminId and that
 * admin's AdminRolesProxy, and may return an AdminAdminFilter.Builder. The class only describes
 * this contract and calls no handlers itself.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Arrays;
import java.util.Map;

import org.mideto.ezyplatform.admin.pagination.AdminAdminFilter;
import org.mideto.ezyplatform.data.AdminRolesProxy;
import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchema.DataSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class AdminCreateAdminsFilterBuilderEventSchemaFetcher
    implements EventSchemaFetcher {

    /**
     * Fixed name that identifies which event this schema describes.
     */
    @Override
    public String getEventName() {
        return "create_admins_filter_builder";
    }

    @Override
    public EventSchema getSchema() {
        // Builds a new schema on every call instead of caching one. Both map fields are marked
        // required, while the result has no required flag, and its description tells handlers to
        // return null to keep the default builder.
        return EventSchema.builder()
            .description("Create a custom admins filter builder.")
            .argumentSchema(
                DataSchema.builder()
                    .dataType(Map.class)
                    .keyType(String.class)
                    .valueType(Object.class)
                    .name("argument")
                    .required(true)
                    .fields(Arrays.asList(
                        DataSchema.builder()
                            .dataType(long.class)
                            .name("adminId")
                            .required(true)
                            .description("The current admin ID.")
                            .example("1")
                            .build(),
                        DataSchema.builder()
                            .dataType(AdminRolesProxy.class)
                            .name("rolesProxy")
                            .required(true)
                            .description("The current admin roles proxy.")
                            .build()
                    ))
                    .build()
            )
            .resultSchema(
                DataSchema.builder()
                    .dataType(AdminAdminFilter.Builder.class)
                    .name("result")
                    .description("The custom admins filter builder, or null to use the default builder.")
                    .build()
            )
            .build();
    }
}

/*
 * Carries a setting's id, name, value and data type in final fields that the nested builder fills.
 * The builder implements EzyBuilder, so build() hands back a SaveSettingModel. The data type is
 * always stored as a String, whether it is given as text or as a DataType.
 */
package org.mideto.ezyplatform.admin.model;

import com.tvd12.ezyfox.builder.EzyBuilder;

import lombok.Getter;

import org.mideto.ezyplatform.entity.DataType;

@Getter
public class SaveSettingModel {
    private final long id;
    private final String name;
    private final Object value;
    private final String dataType;

    /**
     * Protected, so instances come from the builder or subclasses; each builder field is copied
     * once here.
     */
    protected SaveSettingModel(SaveSettingModelBuilder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.value = builder.value;
        this.dataType = builder.dataType;
    }

    public static SaveSettingModelBuilder builder() {
        return new SaveSettingModelBuilder();
    }

    public static class SaveSettingModelBuilder
        implements EzyBuilder<SaveSettingModel> {

        /**
         * Fields left unset keep Java defaults (id 0, the rest null) when build() runs.
         */
        protected long id;
        protected String name;
        protected Object value;
        protected String dataType;

        public SaveSettingModelBuilder id(long id) {
            this.id = id;
            return this;
        }

        public SaveSettingModelBuilder name(String name) {
            this.name = name;
            return this;
        }

        public SaveSettingModelBuilder value(Object value) {
            this.value = value;
            return this;
        }

        public SaveSettingModelBuilder dataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        /**
         * Stores dataType.toString(), so passing null throws NullPointerException; whichever
         * dataType overload runs last wins.
         */
        public SaveSettingModelBuilder dataType(DataType dataType) {
            return dataType(dataType.toString());
        }

        @Override
        public SaveSettingModel build() {
            return new SaveSettingModel(this);
        }
    }

}

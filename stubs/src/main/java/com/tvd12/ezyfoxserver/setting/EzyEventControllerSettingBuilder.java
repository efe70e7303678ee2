// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import com.tvd12.ezyfox.builder.EzyBuilder;
import com.tvd12.ezyfoxserver.constant.EzyEventType;

public class EzyEventControllerSettingBuilder implements EzyBuilder<EzySimpleEventControllerSetting> {

    private EzyEventType eventType;
    private Class<?> controller;

    public EzyEventControllerSettingBuilder eventType(EzyEventType eventType) {
        this.eventType = eventType;
        return this;
    }

    public EzyEventControllerSettingBuilder controller(Class<?> controller) {
        this.controller = controller;
        return this;
    }

    @Override
    public EzySimpleEventControllerSetting build() {
        EzySimpleEventControllerSetting setting = new EzySimpleEventControllerSetting();
        setting.setEventType(eventType.name());
        setting.setController(controller.getName());
        return setting;
    }
}

// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import java.util.ArrayList;
import java.util.List;

public class EzySimpleAdminsSetting {

    protected final List<EzySimpleAdminSetting> admins = new ArrayList<>();

    public void setItem(EzySimpleAdminSetting item) {
        admins.add(item);
    }

    public List<EzySimpleAdminSetting> getAdmins() {
        return admins;
    }
}

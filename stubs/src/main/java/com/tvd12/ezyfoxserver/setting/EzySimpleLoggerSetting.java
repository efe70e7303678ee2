// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import com.tvd12.ezyfox.constant.EzyConstant;

import java.util.HashSet;
import java.util.Set;

public class EzySimpleLoggerSetting {

    protected final EzySimpleIgnoredCommandsSetting ignoredCommands =
        new EzySimpleIgnoredCommandsSetting();

    public EzySimpleIgnoredCommandsSetting getIgnoredCommands() {
        return ignoredCommands;
    }

    /**
     * The commands whose requests the host leaves out of its log.
     */
    public static class EzySimpleIgnoredCommandsSetting {

        protected final Set<EzyConstant> commands = new HashSet<>();

        public Set<EzyConstant> getCommands() {
            return commands;
        }
    }
}

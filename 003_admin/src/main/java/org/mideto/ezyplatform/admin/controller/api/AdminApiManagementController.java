/*
 * Exposes devops control routes (enable, disable, start, stop, restart) that act on a target named
 * in the request. All five routes go through doTargetAction, which turns the command into up to
 * two effects: saving the target's enabled flag through AdminTargetManager, and running a command
 * through AdminBash. The stop route also reports target-stop statistics after the action
 * completes.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.bash.AdminBash;
import org.mideto.ezyplatform.admin.bash.AdminCommand;
import org.mideto.ezyplatform.admin.data.Target;
import org.mideto.ezyplatform.admin.manager.AdminTargetManager;
import org.mideto.ezyplatform.admin.statistics.AdminEzyPlatformStatisticsSender;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;
import org.mideto.ezyplatform.entity.TargetType;

@Api
@Authenticated
@EzyFeature("devops")
@Controller("/api/v1")
@AllArgsConstructor
public class AdminApiManagementController {

    private final AdminBash bash;
    private final AdminTargetManager targetManager;
    private final AdminCommonValidator commonValidator;
    private final AdminEzyPlatformStatisticsSender platformStatisticsSender;

    @DoPost("/enable")
    public ResponseEntity enablePost(@RequestParam("target") String target) {
        return doTargetAction(
            target,
            AdminCommand.ENABLE
        );
    }

    @DoPost("/disable")
    public ResponseEntity disablePost(@RequestParam("target") String target) {
        return doTargetAction(
            target,
            AdminCommand.DISABLE
        );
    }

    @DoPost("/start")
    public ResponseEntity startPost(@RequestParam("target") String target) {
        return doTargetAction(
            target,
            AdminCommand.START
        );
    }

    @DoPost("/stop")
    public ResponseEntity stopPost(@RequestParam("target") String target) {
        ResponseEntity answer = doTargetAction(
            target,
            AdminCommand.STOP
        );
        // Statistics are sent only after doTargetAction returns normally, so a failed stop reports
        // nothing.
        platformStatisticsSender.sendTargetStopStatistics(target);
        return answer;
    }

    @DoPost("/restart")
    public ResponseEntity restartPost(@RequestParam("target") String target) {
        return doTargetAction(
            target,
            AdminCommand.RESTART
        );
    }

    /**
     * Maps each command to its effects. ENABLE sets the flag to true and runs no command. DISABLE
     * sets the flag to false and runs STOP. START and RESTART set the flag to true and run
     * themselves. STOP runs STOP and leaves the flag unchanged.
     */
    private ResponseEntity doTargetAction(
        String target,
        AdminCommand command) {
        // The raw string is validated and resolved to a TargetType, which is used to look up the
        // stored target. The original string, not the enum, is what gets passed to the bash
        // runner.
        TargetType targetType = commonValidator.validateTarget(target);
        AdminCommand statusCommand = null;
        AdminCommand bashCommand = null;
        if (command == AdminCommand.ENABLE || command == AdminCommand.DISABLE) {
            statusCommand = command;
            if (command == AdminCommand.DISABLE) {
                bashCommand = AdminCommand.STOP;
            }
        } else {
            bashCommand = command;
            if (command == AdminCommand.START || command == AdminCommand.RESTART) {
                statusCommand = AdminCommand.ENABLE;
            }
        }
        // The flag is saved before the command runs. For DISABLE, the target is therefore already
        // recorded as disabled when STOP is issued.
        if (statusCommand != null) {
            Target targetData = targetManager.getTarget(targetType);
            targetData.setEnable(statusCommand == AdminCommand.ENABLE);
            targetManager.saveTarget(targetData);
        }
        if (bashCommand != null) {
            bash.run(bashCommand, target);
        }
        return ResponseEntity.noContent();
    }
}

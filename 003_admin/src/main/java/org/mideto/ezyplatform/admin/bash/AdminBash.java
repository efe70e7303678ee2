package org.mideto.ezyplatform.admin.bash;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;

/**
 * Runs a command of the home's cli.sh, e.g. "restart web", in the platform home. It does not wait
 * for the command: a command may stop or restart the admin itself.
 */
@EzySingleton
@AllArgsConstructor
public class AdminBash extends EzyLoggable {

    private final AdminFileSystemManager fileSystemManager;

    public void run(AdminCommand command, String... args) {
        StringBuilder commandLine = new StringBuilder(command.getName());
        for (String arg : args) {
            commandLine.append(' ').append(arg);
        }
        File homeFolder = fileSystemManager.getEzyHomePath();
        logger.info("run: cli.sh \"{}\" in {}", commandLine, homeFolder);
        try {
            new ProcessBuilder("bash", "cli.sh", commandLine.toString())
                .directory(homeFolder)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

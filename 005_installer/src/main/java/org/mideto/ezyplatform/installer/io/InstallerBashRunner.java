/*
 * Runs a platform script by base name and fails unless it exits with code zero. On Windows the
 * name gets backslashes and .bat and runs through cmd.exe /c; elsewhere it gets .sh and runs
 * through bash.
 */
package org.mideto.ezyplatform.installer.io;

import java.io.File;

import org.mideto.ezyplatform.installer.util.OSType;

import static org.mideto.ezyplatform.installer.util.OS.currentType;

public class InstallerBashRunner {

    private InstallerBashRunner() {
    }

    public static void runBashFile(
        String file,
        String command
    ) throws Exception {
        OSType osType = currentType();
        String filePath;
        if(osType == OSType.WINDOWS) {
            filePath = file.replace("/", "\\") + ".bat";
        } else {
            filePath = file + ".sh";
        }
        // The script path is relative to the current working directory, which the child process
        // also inherits.
        if (!new File(filePath).exists()) {
            throw new IllegalStateException(
                "Not found bash file: " + filePath
            );
        }
        // command, such as "stop socket", is passed as a single element after the script path.
        ProcessBuilder processBuilder;
        if(osType == OSType.WINDOWS) {
            processBuilder = new ProcessBuilder(
                "cmd.exe",
                "/c",
                filePath,
                command
            );
        } else {
            processBuilder = new ProcessBuilder(
                "bash",
                filePath,
                command
            );
        }
        // The script's output is not read, so it is discarded rather than left to fill a pipe.
        processBuilder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        Process process = processBuilder.start();
        // Blocks until the script ends. A nonzero code raises IllegalStateException, which aborts
        // install.
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new IllegalStateException(
                "Bash file: " + filePath + " exited with code: " + exitCode
            );
        }
    }
}

/*
 * Shared base for CLI command handlers. It gives each handler a JSON mapper that writes indented
 * output, a properties reader, console printing and a sleep that swallows interruptions. It also
 * runs a platform script and waits for it to finish. Script runs use bash on non-Windows systems,
 * and cmd.exe with the matching .bat file on Windows.
 */
package org.mideto.ezyplatform.cli.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.tvd12.ezyfox.jackson.JacksonObjectMapperBuilder;
import com.tvd12.properties.file.reader.BaseFileReader;
import com.tvd12.properties.file.reader.FileReader;

import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.io.CliClasspathBuilder;
import org.mideto.ezyplatform.util.OS;
import org.mideto.ezyplatform.util.OSType;

public abstract class AbstractCommandHandler<A extends Arguments>
    implements CommandHandler<A> {

    protected final ObjectMapper objectMapper;
    protected final FileReader propertiesFileReader = new BaseFileReader();

    public AbstractCommandHandler() {
        objectMapper = JacksonObjectMapperBuilder
            .newInstance()
            .build();
        // Indentation keeps the files written through this mapper, such as module metadata,
        // readable.
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
    }

    protected final void sleep(long time) {
        // An interrupted sleep simply ends early, and nothing is reported to the caller.
        try {
            Thread.sleep(time);
        } catch (Exception e) {}
    }

    protected final void println(String msg) {
        System.out.println(msg);
    }

    /**
     * With an argument, the script's output is discarded.
     */
    protected final void runBashFile(String bashFile, String arg) throws Exception {
        runBashFile(bashFile, arg, false);
    }

    /**
     * Without an argument, the script's output goes to this console.
     */
    protected final void runBashFile(String bashFile) throws Exception {
        runBashFile(bashFile, null, true);
    }

    protected final void runBashFile(
        String bashFile,
        String arg,
        boolean viewLog
    ) throws Exception {
        OSType osType = OS.currentType();
        ProcessBuilder processBuilder;
        if (osType == OSType.WINDOWS) {
            // On Windows the same relative path is mapped to a batch script, so "admin/console.sh"
            // becomes "admin\console.bat".
            String actualBashFile = bashFile
                .replace("/", "\\")
                .replace(".sh", ".bat");
            if (arg != null) {
                // The argument is wrapped in double quotes so cmd.exe keeps a value containing
                // spaces, such as a classpath, as one token.
                processBuilder = new ProcessBuilder(
                    "cmd.exe",
                    "/c",
                    actualBashFile,
                    "\"" + arg + "\""
                );
            } else {
                processBuilder = new ProcessBuilder(
                    "cmd.exe",
                    "/c",
                    actualBashFile
                );
            }
        } else {
            if (arg != null) {
                processBuilder = new ProcessBuilder("bash", bashFile, arg);
            } else {
                processBuilder = new ProcessBuilder("bash", bashFile);
            }
        }
        if (viewLog) {
            processBuilder.inheritIO();
        } else {
            // Stderr is merged into stdout and both are discarded, so neither stream is left
            // unread while waitFor blocks.
            processBuilder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        Process process = processBuilder.start();
        // Blocks until the script exits. The exit code is not checked, so a failing script raises
        // nothing here.
        process.waitFor();
    }

    /**
     * Delegates to the shared CliClasspathBuilder for the given target name.
     */
    protected final String buildClasspath(String target) throws Exception {
        return CliClasspathBuilder
            .getInstance()
            .build(target);
    }
}

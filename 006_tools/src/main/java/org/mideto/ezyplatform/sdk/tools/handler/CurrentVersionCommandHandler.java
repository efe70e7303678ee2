/*
 * Returns the project version read from the pom of the folder given by -t, or of the working
 * directory when none is given.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import java.io.File;

import org.mideto.ezyplatform.sdk.tools.arguments.CurrentVersionArguments;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;
import org.mideto.ezyplatform.sdk.tools.io.PomXmlReaders;

public class CurrentVersionCommandHandler
    extends AbstractCommandHandler<CurrentVersionArguments> {
    @Override
    public String handle(CurrentVersionArguments args) throws Exception {
        String targetProjectFolder = args.getTargetProjectFolder();
        // A blank or absent folder becomes new File(""), the empty relative path, which resolves
        // against the working directory.
        return PomXmlReaders.getProjectVersionFromPomOrThrow(
            new File(EzyStrings.isBlank(targetProjectFolder) ? "" : targetProjectFolder)
        );
    }

    @Override
    public CurrentVersionArguments parse(String[] args) {
        String targetProjectFolder = null;
        for (int i = 0; i < args.length; ++i) {
            // A "-t" with no value after it fails this test and is reported as an unknown option;
            // a repeated -t keeps the last value.
            if (args[i].equals("-t") && i < args.length - 1) {
                targetProjectFolder = args[++i];
            } else {
                throw new HandleCommandFailedException(
                    "unknown option: " + args[i]
                        + ", run help to see how to get the current version"
                );
            }
        }
        return new CurrentVersionArguments(targetProjectFolder);
    }
}

/*
 * Sets java.version in a properties file: JarJavaVersionFetcher finds the highest Java version the
 * jars of the given folders need and which jars need it, handle prints those jars, then rewrites
 * the file with any old java.version lines dropped and the new one appended.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.sdk.tools.arguments.SetJavaVersionArguments;
import org.mideto.ezyplatform.sdk.tools.data.JarJavaVersion;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;
import org.mideto.ezyplatform.sdk.tools.io.JarJavaVersionFetcher;
import org.mideto.ezyplatform.sdk.tools.io.PathFileProxy;

/**
 * Writes java.version, the highest Java version the jars of the lib folders need, into a
 * properties file, e.g. a bundle's info.properties.
 */
public class SetJavaVersionCommandHandler
    extends AbstractCommandHandler<SetJavaVersionArguments> {
    private static final String PROPERTY_JAVA_VERSION = "java.version";

    @Override
    public String handle(SetJavaVersionArguments args) throws Exception {
        JarJavaVersion jarJavaVersion = new JarJavaVersionFetcher()
            .fetchMaxJavaVersion(args.getLibFolders());
        String javaVersion = jarJavaVersion.getJavaVersion();
        // A null version means no class was found in any jar, and the properties file is left
        // untouched.
        if (javaVersion == null) {
            throw new HandleCommandFailedException(
                "no java class found in: " + args.getLibFolders()
            );
        }
        for (Path jarFile : jarJavaVersion.getJarFiles()) {
            println("java " + javaVersion + " is required by: " + jarFile);
        }
        Path propertiesFile = Paths.get(args.getPropertiesFile());
        // Files.readAllLines below throws when the file is missing, which is why this call comes
        // first.
        PathFileProxy.createFile(propertiesFile);
        // Only lines starting exactly with "java.version=" are dropped, so "java.version = 11"
        // stays; for lines "a=1" and "java.version=11" with 17 found, the file becomes "a=1" then
        // "java.version=17".
        List<String> lines = Files.readAllLines(propertiesFile)
            .stream()
            .filter(it -> !it.startsWith(PROPERTY_JAVA_VERSION + "="))
            .collect(Collectors.toCollection(ArrayList::new));
        lines.add(PROPERTY_JAVA_VERSION + "=" + javaVersion);
        Files.write(propertiesFile, lines);
        return "set " + PROPERTY_JAVA_VERSION + "=" + javaVersion + " in " + propertiesFile;
    }

    /**
     * set-java-version &lt;properties file&gt; &lt;lib folder&gt;...
     */
    @Override
    public SetJavaVersionArguments parse(String[] args) {
        if (args.length < 2) {
            throw new HandleCommandFailedException(
                "missing properties file or lib folder, run help to see how to set java version"
            );
        }
        // The first argument is the file and every later one a lib folder; the list is a view over
        // the argument array.
        return new SetJavaVersionArguments(
            args[0],
            Arrays.asList(args).subList(1, args.length)
        );
    }
}

package org.mideto.ezyplatform.sdk.tools.data;

import java.nio.file.Path;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The highest Java version the classes of some jars need (null when no class was found), and the
 * jars that need it.
 */
@Getter
@AllArgsConstructor
public class JarJavaVersion {
    private final String javaVersion;
    private final List<Path> jarFiles;
}

package org.mideto.ezyplatform.signature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.mideto.ezyplatform.exception.InvalidPackageSignatureException;
import org.mideto.ezyplatform.util.Hashes;

/**
 * Builds and parses the per-file hash list of a signed package.
 * <p>
 * Text format (one entry per line, sorted by path):
 *
 * <pre>
 * {@code <sha256>␣␣<relative path>}
 * </pre>
 */
public final class PackageFiles {

    public static final String FILE_HASH_SEPARATOR = "  ";
    public static final String LINE_SEPARATOR = "\n";

    /**
     * Only lowercase 64-character hex is accepted, and the path is the rest of the line, so it may
     * contain spaces. A trailing \r does not match, so CRLF text is rejected.
     */
    private static final Pattern FILE_HASH_LINE_PATTERN =
        Pattern.compile("^([0-9a-f]{64})" + FILE_HASH_SEPARATOR + "(.+)$");
    private static final Pattern WINDOWS_DRIVE_PATTERN =
        Pattern.compile("^[A-Za-z]:.*");

    private PackageFiles() {
    }

    /**
     * Produce the {@code path -> sha256Hex} map for the file entries of the
     * package ZIP; leading slashes are stripped from entry names.
     *
     * @throws IOException when reading or hashing the ZIP fails
     */
    public static Map<String, String> readZipFileHashes(
        final File packageFile
    ) throws IOException {
        // Keys are kept sorted, so the same ZIP always produces the same text and the same
        // sha256Of value.
        Map<String, String> result = new TreeMap<>();
        try (ZipFile zip = new ZipFile(packageFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                // Leading slashes are stripped before validation, so "/a" and "a" map to the same
                // key and hit the duplicate check below.
                String key = toRelativeEntryPath(entry.getName());
                validatePath(key);
                try (InputStream in = zip.getInputStream(entry)) {
                    String hash = Hashes.sha256Hex(in);
                    if (result.put(key, hash) != null) {
                        throw new InvalidPackageSignatureException(
                            "duplicatedFilePath"
                        );
                    }
                }
            }
        }
        return result;
    }

    public static String toText(final Map<String, String> fileHashes) {
        StringBuilder sb = new StringBuilder();
        // Copied into a TreeMap so the lines are sorted whatever the input order; every line,
        // including the last, ends with \n.
        for (Map.Entry<String, String> entry : new TreeMap<>(fileHashes).entrySet()) {
            sb.append(entry.getValue())
                .append(FILE_HASH_SEPARATOR)
                .append(entry.getKey())
                .append(LINE_SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * Parse the list text back into a {@code path -> sha256Hex} map. Empty
     * lines are ignored; any malformed line fails fast with an
     * {@link InvalidPackageSignatureException}.
     */
    public static Map<String, String> parseText(final String text) {
        Map<String, String> result = new TreeMap<>();
        if (text == null) {
            throw new InvalidPackageSignatureException("invalidFileHashes");
        }
        // The split drops trailing empty strings, and empty lines in between are skipped.
        for (String line : text.split(LINE_SEPARATOR)) {
            if (line.isEmpty()) {
                continue;
            }
            Matcher matcher = FILE_HASH_LINE_PATTERN.matcher(line);
            if (!matcher.matches()) {
                throw new InvalidPackageSignatureException(
                    "invalidFileHashes"
                );
            }
            String path = matcher.group(2);
            validatePath(path);
            if (result.put(path, matcher.group(1)) != null) {
                throw new InvalidPackageSignatureException(
                    "duplicatedFilePath"
                );
            }
        }
        return result;
    }

    /**
     * SHA-256 of the exact UTF-8 bytes of the given text.
     */
    public static String sha256Of(final String text) {
        return Hashes.sha256Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String readZipFileHashesText(
        final File packageFile
    ) throws IOException {
        return toText(readZipFileHashes(packageFile));
    }

    /**
     * Strip {@code prefix} from each path in {@code fileHashes}, returning a
     * new map with relative paths. Paths that do not start with
     * {@code prefix}, or equal it, are silently dropped.
     */
    public static Map<String, String> stripPathPrefix(
        final Map<String, String> fileHashes,
        final String prefix
    ) {
        Map<String, String> result = new TreeMap<>();
        for (Map.Entry<String, String> entry : fileHashes.entrySet()) {
            String path = entry.getKey();
            // A path equal to the prefix is dropped so that no entry gets an empty key.
            if (path.startsWith(prefix) && path.length() > prefix.length()) {
                result.put(path.substring(prefix.length()), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Verify files under {@code baseDir} against {@code fileHashes}, then scan
     * {@code ownedDirectories} for files not listed by the signature. Missing
     * files are reported separately from modified files.
     *
     * @param baseDir               package install root
     * @param fileHashes            key -> SHA-256 map (already prefix-stripped)
     * @param ownedDirectories      relative directories owned entirely by the package
     * @return result containing modified files, missing files, and unknown files
     * @throws IOException          when traversal or hashing fails
     */
    public static PackageFilesScanResult scan(
        final File baseDir,
        final Map<String, String> fileHashes,
        final Collection<String> ownedDirectories
    ) throws IOException {
        List<String> modified = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, String> entry : new TreeMap<>(fileHashes).entrySet()) {
            String key = entry.getKey();
            // Validated before being resolved against baseDir, so a key cannot reach outside it
            // through ".." or an absolute or drive path.
            validatePath(key);
            File file = new File(baseDir, key);
            if (!file.isFile()) {
                missing.add(key);
                continue;
            }
            if (!Hashes.sha256Hex(file).equals(entry.getValue())) {
                modified.add(key);
            }
        }

        List<String> unknown = new ArrayList<>();
        Path base = baseDir.toPath().toAbsolutePath().normalize();
        for (String directoryKey : ownedDirectories) {
            validatePath(directoryKey);
            Path directory = base.resolve(directoryKey).normalize();
            // NOFOLLOW_LINKS means a symlinked owned directory is skipped rather than walked.
            if (!Files.isDirectory(directory, LinkOption.NOFOLLOW_LINKS)) {
                continue;
            }
            try (Stream<Path> paths = Files.walk(directory)) {
                paths.filter(
                        path ->
                            !Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)
                    )
                    .map(path -> base.relativize(path).toString().replace(
                        File.separatorChar,
                        '/'
                    ))
                    .filter(key -> !fileHashes.containsKey(key))
                    .forEach(unknown::add);
            }
        }
        Collections.sort(unknown);
        return new PackageFilesScanResult(modified, missing, unknown);
    }

    private static String toRelativeEntryPath(final String entryName) {
        int start = 0;
        while (start < entryName.length() && entryName.charAt(start) == '/') {
            start++;
        }
        return entryName.substring(start);
    }

    /**
     * Rejects empty, rooted and drive-letter paths, CR, LF and NUL characters, and any ".."
     * segment under either separator.
     */
    private static void validatePath(final String path) {
        if (path == null
            || path.isEmpty()
            || path.startsWith("/")
            || path.startsWith("\\")
            || path.indexOf('\n') >= 0
            || path.indexOf('\r') >= 0
            || path.indexOf('\0') >= 0
            || WINDOWS_DRIVE_PATTERN.matcher(path).matches()
        ) {
            throw new InvalidPackageSignatureException("invalidFilePath");
        }
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                throw new InvalidPackageSignatureException(
                    "invalidFilePath"
                );
            }
        }
    }
}

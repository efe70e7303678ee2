/*
 * Builds package manifests from files, checks their field rules, converts them to and from the
 * signed JSON map, and compares a manifest recovered from a token with caller expectations,
 * installed versions and the real file bytes. Both create overloads and fromMap end in validate,
 * so any manifest this class constructs has passed the field rules. toMap and fromMap share the
 * FIELD_ constants as JSON keys, so renaming one breaks reading tokens already issued. The class
 * keeps no state.
 */
package org.mideto.ezyplatform.signature;

import com.tvd12.ezyfox.io.EzyStrings;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.mideto.ezyplatform.exception.InvalidPackageSignatureException;
import org.mideto.ezyplatform.util.Hashes;
import org.mideto.ezyplatform.util.Versions;

public final class PackageManifests {

    public static final String FIELD_TYPE = "type";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_FILE_NAME = "fileName";
    public static final String FIELD_SIZE = "size";
    public static final String FIELD_SHA256 = "sha256";
    public static final String FIELD_FILES_SHA256 = "filesSha256";
    public static final String FIELD_ISSUED_AT = "issuedAt";

    /**
     * Accepts exactly 64 lowercase hex characters, the hex length of a SHA-256 digest; uppercase
     * hex or a value with surrounding whitespace fails validation.
     */
    private static final Pattern SHA256_PATTERN = Pattern.compile("^[0-9a-f]{64}$");

    private PackageManifests() {
    }

    public static PackageManifest create(
        PackageType type,
        String name,
        String version,
        File file,
        long issuedAt
    ) throws IOException {
        if (!file.isFile()) {
            throw new IOException("package file not found: " + file);
        }
        // The files hash is PackageFiles.sha256Of applied to the zip's entry-hash text;
        // verifyFileHashes applies the same function to caller-supplied text, so that text must
        // hash to this same value to be accepted.
        String filesSha256 = PackageFiles.sha256Of(
            PackageFiles.readZipFileHashesText(file)
        );
        return create(type, name, version, file, filesSha256, issuedAt);
    }

    public static PackageManifest create(
        PackageType type,
        String name,
        String version,
        File file,
        String filesSha256,
        long issuedAt
    ) throws IOException {
        // Checked again because this overload is public on its own, and size and sha256 below are
        // read from this file.
        if (!file.isFile()) {
            throw new IOException("package file not found: " + file);
        }
        PackageManifest manifest = PackageManifest.builder()
            .type(type)
            .name(name)
            .version(version)
            .fileName(file.getName())
            .size(file.length())
            .sha256(Hashes.sha256Hex(file))
            .filesSha256(filesSha256)
            .issuedAt(issuedAt)
            .build();
        // A blank name, the version "latest" or a name that differs from the type's fixed name
        // fails here with InvalidPackageSignatureException, before any signing happens.
        validate(manifest);
        return manifest;
    }

    public static void validate(PackageManifest manifest) {
        PackageType type = manifest.getType();
        if (type == null) {
            throw new InvalidPackageSignatureException("invalidType");
        }
        String name = manifest.getName();
        if (EzyStrings.isBlank(name)) {
            throw new InvalidPackageSignatureException("invalidName");
        }
        // Some package types pin the package name; when getFixedPackageName returns non-null, the
        // manifest name must equal it exactly.
        String fixedPackageName = type.getFixedPackageName();
        if (fixedPackageName != null && !fixedPackageName.equals(name)) {
            throw new InvalidPackageSignatureException("invalidName");
        }
        String version = manifest.getVersion();
        // "latest" is refused because validateExpected treats an expected "latest" as matching any
        // version; a signed manifest must carry a concrete version.
        if (EzyStrings.isBlank(version) || "latest".equals(version)) {
            throw new InvalidPackageSignatureException("invalidVersion");
        }
        // Zero is accepted and only negative sizes fail; fileName and issuedAt are not checked
        // here.
        if (manifest.getSize() < 0) {
            throw new InvalidPackageSignatureException("invalidSize");
        }
        String sha256 = manifest.getSha256();
        if (sha256 == null || !SHA256_PATTERN.matcher(sha256).matches()) {
            throw new InvalidPackageSignatureException("invalidSha256");
        }
        // filesSha256 is optional: null passes, but a present value must match the same 64-hex
        // pattern.
        String filesSha256 = manifest.getFilesSha256();
        if (filesSha256 != null
            && !SHA256_PATTERN.matcher(filesSha256).matches()) {
            throw new InvalidPackageSignatureException("invalidFilesSha256");
        }
    }

    /**
     * Validates the signed manifest against the expectation of the caller.
     * A null expectation is not checked; an expected version of "latest"
     * accepts any version.
     */
    public static void validateExpected(
        PackageManifest manifest,
        PackageType expectedType,
        String expectedName,
        String expectedVersion
    ) {
        if (expectedType != null
            && manifest.getType() != expectedType) {
            throw new InvalidPackageSignatureException("typeMismatch");
        }
        // The name comparison is exact and case-sensitive.
        if (expectedName != null
            && !expectedName.equals(manifest.getName())) {
            throw new InvalidPackageSignatureException("nameMismatch");
        }
        if (expectedVersion != null
            && !"latest".equals(expectedVersion)
            && !expectedVersion.equals(manifest.getVersion())) {
            throw new InvalidPackageSignatureException("versionMismatch");
        }
    }

    /**
     * Prevents version rollback: the signed version must not be older
     * than the installed version. Equal versions are allowed.
     */
    public static void validateNotOlderThan(
        PackageManifest manifest,
        String installedVersion
    ) {
        // A blank installed version skips the check; otherwise only a negative compareVersions
        // result throws, so a zero result (equal versions) passes.
        if (!EzyStrings.isBlank(installedVersion)
            && Versions.compareVersions(
                manifest.getVersion(), installedVersion) < 0) {
            throw new InvalidPackageSignatureException("versionRollback");
        }
    }

    /**
     * Rejects any version that is older than or equal to the current one.
     * A blank current version accepts any signed version.
     */
    public static void validateNewerThan(
        PackageManifest manifest,
        String currentVersion
    ) {
        // Unlike validateNotOlderThan, a zero comparison result also throws, so offering the
        // current version again fails with versionNotNewer.
        if (!EzyStrings.isBlank(currentVersion)
            && Versions.compareVersions(
                manifest.getVersion(), currentVersion) <= 0) {
            throw new InvalidPackageSignatureException("versionNotNewer");
        }
    }

    public static void verifyFile(
        PackageManifest manifest,
        File file
    ) throws IOException {
        // A missing file is reported as InvalidPackageSignatureException here rather than the
        // IOException that create throws. The size comparison runs before the full-file hash, so a
        // file with the wrong length fails without being hashed.
        if (!file.isFile()) {
            throw new InvalidPackageSignatureException("fileNotFound");
        }
        if (file.length() != manifest.getSize()) {
            throw new InvalidPackageSignatureException("sizeMismatch");
        }
        if (!Hashes.sha256Hex(file).equals(manifest.getSha256())) {
            throw new InvalidPackageSignatureException("sha256Mismatch");
        }
    }

    public static Map<String, String> verifyFileHashes(
        PackageManifest manifest,
        String fileHashesText
    ) {
        String filesSha256 = manifest.getFilesSha256();
        // A manifest without filesSha256 cannot vouch for per-file hashes, so this path fails
        // instead of accepting any text.
        if (filesSha256 == null) {
            throw new InvalidPackageSignatureException("filesSha256Missing");
        }
        if (fileHashesText == null
            || !PackageFiles.sha256Of(fileHashesText).equals(filesSha256)) {
            throw new InvalidPackageSignatureException("filesSha256Mismatch");
        }
        // The text is parsed only after its hash matched the signed value.
        return PackageFiles.parseText(fileHashesText);
    }

    public static Map<String, Object> toMap(PackageManifest manifest) {
        // Insertion order fixes the key order of the JSON that signJws serializes.
        Map<String, Object> answer = new LinkedHashMap<>();
        // Requires a non-null type; PackageSigner.sign runs validate first, and validate throws
        // invalidType on a null type.
        answer.put(FIELD_TYPE, manifest.getType().getValue());
        answer.put(FIELD_NAME, manifest.getName());
        answer.put(FIELD_VERSION, manifest.getVersion());
        answer.put(FIELD_FILE_NAME, manifest.getFileName());
        answer.put(FIELD_SIZE, manifest.getSize());
        answer.put(FIELD_SHA256, manifest.getSha256());
        // The key is left out when the value is null, and fromMap reads the absent key back as
        // null.
        if (manifest.getFilesSha256() != null) {
            answer.put(FIELD_FILES_SHA256, manifest.getFilesSha256());
        }
        answer.put(FIELD_ISSUED_AT, manifest.getIssuedAt());
        return answer;
    }

    /**
     * Absent fields and fields of the wrong JSON type become null through toStringOrNull, and
     * validate then rejects a null name, version or sha256. size and issuedAt must be integral
     * numbers, or toLong throws.
     */
    public static PackageManifest fromMap(Map<?, ?> map) {
        PackageManifest manifest = PackageManifest.builder()
            .type(PackageType.of(toStringOrNull(map.get(FIELD_TYPE))))
            .name(toStringOrNull(map.get(FIELD_NAME)))
            .version(toStringOrNull(map.get(FIELD_VERSION)))
            .fileName(toStringOrNull(map.get(FIELD_FILE_NAME)))
            .size(toLong(map.get(FIELD_SIZE), FIELD_SIZE))
            .sha256(toStringOrNull(map.get(FIELD_SHA256)))
            .filesSha256(toStringOrNull(map.get(FIELD_FILES_SHA256)))
            .issuedAt(toLong(map.get(FIELD_ISSUED_AT), FIELD_ISSUED_AT))
            .build();
        validate(manifest);
        return manifest;
    }

    private static String toStringOrNull(Object value) {
        return value instanceof String ? (String) value : null;
    }

    /**
     * Untyped JSON parsing yields Integer for small numbers and Long for larger ones, so both are
     * accepted; a decimal or an out-of-range number arrives as another type and fails. The error
     * code is built from the field name: "size" gives "invalidSize" and "issuedAt" gives
     * "invalidIssuedAt".
     */
    private static long toLong(Object value, String fieldName) {
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        throw new InvalidPackageSignatureException(
            "invalid" + Character.toUpperCase(fieldName.charAt(0))
                + fieldName.substring(1)
        );
    }
}

/*
 * Static helpers that pull a Maven project's version, groupId and artifactId out of pom files,
 * plus a text helper that cuts the version value out of one line of XML. The project version and
 * groupId readers fall back to the parent section when the project declares none. The overloads
 * that take a DocumentBuilder let callers reuse one parser, while the others build their own with
 * DOCTYPE declarations rejected.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import com.tvd12.ezyfox.io.EzyStrings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.mideto.ezyplatform.sdk.tools.constant.SdkConstants;

public final class PomXmlReaders {

    private PomXmlReaders() {
    }

    /**
     * Takes the text after the version open tag, or after the first > when that tag is absent, up
     * to the close tag or the first </, and then trims it. A line with neither > nor </ gives
     * start 0 and end -1, so substring throws StringIndexOutOfBoundsException.
     */
    public static String getCurrentVersion(String versionLine) {
        String openTag = SdkConstants.wrapOpenXmlTagName("version");
        String closeTag = SdkConstants.wrapCloseXmlTagName("version");
        int startIndex = versionLine.indexOf(openTag);
        if (startIndex >= 0) {
            startIndex += openTag.length();
        } else {
            startIndex = versionLine.indexOf('>') + 1;
        }
        int endIndex = versionLine.indexOf(closeTag);
        if (endIndex < 0) {
            endIndex = versionLine.indexOf("</");
        }
        return versionLine.substring(startIndex, endIndex).trim();
    }

    public static String getProjectVersionFromPomOrThrow(File projectFolder) throws Exception {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        return getProjectVersionFromPomOrThrow(projectFolder, builder);
    }

    public static String getProjectVersionFromPomOrThrow(
        File projectFolder,
        DocumentBuilder documentBuilder
    ) throws Exception {
        // The pom path comes from FileProxy.getProjectPomFileOrThrow, whereas
        // getProjectGroupIdOrThrow builds folder/pom.xml itself.
        Path pomFile = FileProxy.getProjectPomFileOrThrow(projectFolder.toString());
        Document projectPomDocument = documentBuilder.parse(pomFile.toFile());
        Node versionElement = XmlReader.getFirstChildOfElement(projectPomDocument, "version");
        String version = null;
        if (versionElement != null) {
            version = versionElement.getTextContent();
        }
        // Falls back to parent/version only when no version element is found. An empty version
        // element yields an empty string rather than null, so it skips the fallback and then fails
        // the blank check.
        if (version == null) {
            Node parentElement = XmlReader.getFirstChildOfElement(projectPomDocument, "parent");
            if (parentElement != null) {
                versionElement = XmlReader.getFirstChildOfElement(
                    projectPomDocument,
                    "parent", "version"
                );
                if (versionElement != null) {
                    version = versionElement.getTextContent();
                }
            }
        }
        if (EzyStrings.isBlank(version)) {
            throw new IllegalArgumentException(
                "has not set version for: " + projectFolder
            );
        }
        return version;
    }

    /**
     * Reads pom.xml directly under projectFolder and throws when that file is missing or when
     * neither groupId nor parent/groupId is present.
     */
    public static String getProjectGroupIdOrThrow(File projectFolder, DocumentBuilder documentBuilder) throws Exception {
        Path pomFilePath = Paths.get(projectFolder.toString(), "pom.xml");
        if (Files.exists(pomFilePath)) {
            Document document = documentBuilder.parse(pomFilePath.toString());
            Node groupIdNode = XmlReader.getFirstChildOfElement(document, "groupId");
            if (groupIdNode == null) {
                groupIdNode = XmlReader.getFirstChildOfElement(
                    document,
                    "parent", "groupId"
                );
            }
            if (groupIdNode != null) {
                return groupIdNode.getTextContent();
            }
            throw new IllegalArgumentException("invalid pom file: " + pomFilePath);
        }
        throw new IllegalArgumentException(
            "maven project must have a pom.xml file"
        );
    }

    /**
     * Takes the pom file itself rather than its folder, builds a fresh parser on every call and
     * has no parent fallback.
     */
    public static String getProjectArtifactIdOrThrow(File pomFilePath) throws Exception {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
        Document document = documentBuilder.parse(pomFilePath.toString());
        Node artifactIdNode = XmlReader.getFirstChildOfElement(document, "artifactId");
        if (artifactIdNode != null) {
            return artifactIdNode.getTextContent();
        }
        throw new IllegalArgumentException("invalid pom file: " + pomFilePath);
    }
}

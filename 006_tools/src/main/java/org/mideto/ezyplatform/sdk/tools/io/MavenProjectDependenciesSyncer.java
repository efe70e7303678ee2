/*
 * Updates version properties in the pom.xml of the current working directory from jar files
 * installed under the EZYPLATFORM home. sync takes each child of properties whose name contains
 * .version after at least one character and turns the part before it into a dash-case plugin name.
 * It looks up that plugin's installed version and replaces the property text when it differs, then
 * rewrites the pom. The lookup tries each module type's lib folder in enum order and takes the
 * first version found.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.mideto.ezyplatform.sdk.tools.data.ModuleType;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;

import static com.tvd12.ezyfox.io.EzyStrings.isBlank;
import static com.tvd12.ezyfox.io.EzyStrings.isNotBlank;
import static com.tvd12.ezyfox.io.EzyStrings.toDashCase;
import static org.mideto.ezyplatform.sdk.tools.io.FileProxy.getEzyPlatformHome;
import static org.mideto.ezyplatform.sdk.tools.io.XmlReader.getChildrenOfElement;
import static org.mideto.ezyplatform.sdk.tools.io.XmlReader.writeToFile;

public class MavenProjectDependenciesSyncer implements ProjectDependenciesSyncer {

    @Override
    public void sync() throws Exception {
        // A relative path, so the command must run from inside the project folder.
        Path projectPomFilePath = Paths.get("pom.xml");
        if (!Files.exists(projectPomFilePath)) {
            throw new HandleCommandFailedException(
                "invalid project location, a maven project must have a pom.xml file"
            );
        }
        String projectPomFile = projectPomFilePath.toString();
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        builderFactory.setExpandEntityReferences(false);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        Document projectPomDocument = builder.parse(projectPomFile);
        List<Node> propertyNodes = getChildrenOfElement(
            projectPomDocument,
            "properties"
        );
        String ezyplatformHome = getEzyPlatformHome();
        for (Node propertyNode : propertyNodes) {
            String nodeName = propertyNode.getNodeName();
            // indexOf finds the first .version. A name starting with it (index 0) or lacking it,
            // such as a #text node, is skipped. For foo.version, the prefix is foo.
            int versionSuffixIndex = nodeName.indexOf(".version");
            if (versionSuffixIndex <= 0) {
                continue;
            }
            String pluginName = toDashCase(nodeName.substring(0, versionSuffixIndex));
            String newVersion = getNewPluginVersion(ezyplatformHome, pluginName);
            String oldVersion = propertyNode.getTextContent();
            // A property with no installed version, or one already equal to it, is left unchanged
            // and prints nothing.
            if (isBlank(newVersion) || Objects.equals(newVersion, oldVersion)) {
                continue;
            }
            propertyNode.setTextContent(newVersion);
            System.out.println(
                "sync " + pluginName + "'s version from: "
                    + oldVersion + " to: " + newVersion
            );
        }
        // Written even when no property changed.
        writeToFile(projectPomDocument, projectPomFile);
    }

    private String getNewPluginVersion(String ezyplatformHome, String pluginName) {
        for (ModuleType moduleType : ModuleType.values()) {
            String version = getNewPluginVersion(
                ezyplatformHome,
                pluginName,
                moduleType
            );
            if (isNotBlank(version)) {
                return version;
            }
        }
        return null;
    }

    /**
     * Returns the text between the prefix pluginName-moduleName- and .jar in the first matching
     * file of the plugin's lib folder. For example, prefix my-plugin-m- and file
     * my-plugin-m-1.2.0.jar give 1.2.0. listFiles returns null on an I/O error and has no defined
     * order, so with several matching jars the result follows listing order.
     */
    private String getNewPluginVersion(
        String ezyplatformHome,
        String pluginName,
        ModuleType moduleType
    ) {
        File libFolderPath = Paths.get(
            ezyplatformHome,
            moduleType.getTargetFolder(),
            pluginName,
            "lib"
        ).toFile();
        if (!libFolderPath.exists() || !libFolderPath.isDirectory()) {
            return null;
        }
        File[] files = libFolderPath.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String fileName = file.getName();
            String prefix = pluginName + "-" + moduleType.getName() + "-";
            int start = fileName.indexOf(prefix);
            int end = fileName.indexOf(".jar");
            if (start >= 0 && end > start) {
                return fileName.substring(start + prefix.length(), end);
            }
        }
        return null;
    }
}

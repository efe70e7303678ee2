/*
 * Builds a dependencies.xml file for a multi-module Maven project by parsing every pom that
 * FileProxy.getPomFiles finds under the working directory and merging them into one document.
 * write drives the flow: it reads the project version and groupId from the root pom, then appends
 * a properties element that merges the poms' properties with a version property named after the
 * project. After that it appends one element per module type, holding that type's deduplicated
 * dependencies plus system-scoped entries for the project's own modules. Before the file is
 * written, every ${project.version} reference in the output text is rewritten to the
 * project-specific version property.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import com.tvd12.ezyfox.io.EzyMaps;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyReturner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.mideto.ezyplatform.sdk.tools.data.ModuleType;

public class MavenProjectDependenciesWriter implements ProjectDependenciesWriter {

    @Override
    public void write(String projectName, String targetFolder) throws Exception {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // This Xerces feature makes parsing fail on any pom that contains a DOCTYPE declaration;
        // the same builder parses every pom below, so the rule covers all of them.
        builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        Document outputDocument = builder.newDocument();
        // Paths are resolved against the current working directory, so the root pom and the module
        // folders are looked up relative to where the tool runs.
        File projectFolder = new File(".");
        Map<String, Map<String, String>> pomFileMap = FileProxy.getPomFiles(projectFolder.toString());
        // Parses each pom into a DOM and keeps the two-level shape of the file map;
        // appendDependencyElements reads outer keys as module type names and inner keys as module
        // folder names. parse is wrapped in EzyReturner.returnWithException because the lambda
        // cannot throw the checked exception of parse.
        Map<String, Map<String, org.w3c.dom.Document>> pomDocumentMap = EzyMaps.newHashMapNewValues(
            pomFileMap,
            pomFiles -> EzyMaps.newHashMapNewValues(
                pomFiles,
                pomFile -> EzyReturner.returnWithException(
                    () -> builder.parse(pomFile)
                )
            )
        );
        Element dependenciesElement = outputDocument.createElement("dependencies");
        // Flattened list of every parsed pom, used only for merging properties, so the grouping by
        // module type plays no part there.
        List<org.w3c.dom.Document> pomDocuments = pomDocumentMap.values().stream()
            .flatMap(it -> it.values().stream())
            .collect(Collectors.toList());
        // Name of the version property written into the output: the dot-cased project name
        // followed by .version.
        String projectVersionPropertyName = EzyStrings.toDotCase(projectName) + ".version";
        String projectVersion = PomXmlReaders.getProjectVersionFromPomOrThrow(
            projectFolder,
            builder
        );

        // Called before the module groups are appended, so properties becomes the first child of
        // the dependencies element.
        appendPropertyNodes(
            pomDocuments,
            projectVersionPropertyName,
            projectVersion,
            outputDocument,
            dependenciesElement
        );
        String projectGroupId = PomXmlReaders.getProjectGroupIdOrThrow(
            projectFolder,
            builder
        );
        appendDependencyElements(
            projectFolder,
            pomDocumentMap,
            projectName,
            projectVersionPropertyName,
            projectGroupId,
            outputDocument,
            dependenciesElement
        );
        // The root element is attached only once it is fully populated, and nothing is written if
        // any earlier step throws.
        outputDocument.appendChild(dependenciesElement);
        String outputFile = Paths.get(targetFolder, "dependencies.xml").toString();
        // The replacement runs on the serialized text, so any imported dependency or property
        // whose value used ${project.version} now refers to the project-specific property declared
        // in properties.
        XmlReader.writeToFile(
            outputDocument,
            outputFile,
            content -> content.replace(
                "${project.version}",
                "${" + projectVersionPropertyName + "}")
        );
    }

    /**
     * Appends one element per module type, named after that type, that holds the type's external
     * dependencies and dependencies on the project's own modules.
     */
    private void appendDependencyElements(
        File projectFolder,
        Map<String, Map<String, org.w3c.dom.Document>> pomDocuments,
        String projectName,
        String projectVersionPropertyName,
        String projectGroupId,
        Document outputDocument,
        Element dependenciesElement
    ) {
        for (String moduleType : pomDocuments.keySet()) {
            Map<String, org.w3c.dom.Document> pomDocumentByFolder = pomDocuments.get(moduleType);
            List<Element> dependencyElements = extractDependencyElements(
                pomDocumentByFolder.values()
            );
            // A type whose poms declare no complete dependency is skipped entirely, so its own
            // module entries further down are not emitted either.
            if (dependencyElements.isEmpty()) {
                continue;
            }
            Element groupElement = outputDocument.createElement(moduleType);
            for (Element dependencyElement : dependencyElements) {
                // Dependencies belong to other documents, so each one is imported as a deep copy
                // into the output document before it is modified; the source poms stay unchanged.
                Element element = (Element) outputDocument.importNode(dependencyElement, true);
                String artifactId = XmlReader.getElementTextContent(
                    element,
                    "artifactId"
                );
                // A folder named after the artifactId directly under the project root marks the
                // dependency as one of the project's own modules.
                Path moduleFolderPath = Paths.get(projectFolder.toString(), artifactId);
                ModuleType moduleTypeEnum = ModuleType.of(moduleType);
                // For an external dependency or an unknown module type, the entry is kept as
                // declared and gets provided scope only if it declares none. For example, a
                // dependency without a scope gains <scope>provided</scope>, while one declaring
                // test keeps test.
                if (!Files.exists(moduleFolderPath) || moduleTypeEnum == null) {
                    String scope = XmlReader.getElementTextContent(element, "scope");
                    if (scope == null) {
                        Element scopeElement = outputDocument.createElement("scope");
                        scopeElement.setTextContent("provided");
                        element.appendChild(scopeElement);
                    }
                    groupElement.appendChild(element);
                } else {
                    // For one of the project's own modules, the entry is pointed at the built jar
                    // inside the platform home. With project name foo, artifactId foo-api and
                    // property foo.version, the path is ${ezyplatform.home}/<parent
                    // folder>/<container folder>/foo/lib/foo-api-${foo.version}.jar, and both
                    // folders come from the module type.
                    Element scopeElement = outputDocument.createElement("scope");
                    scopeElement.setTextContent("system");
                    element.appendChild(scopeElement);
                    Element systemPathElement = outputDocument.createElement("systemPath");
                    systemPathElement.setTextContent(
                        "${ezyplatform.home}/" +
                            moduleTypeEnum.getParentFolder() + "/" +
                            moduleTypeEnum.getContainerFolder() + "/" +
                            projectName + "/lib/" + artifactId +
                            "-${" + projectVersionPropertyName + "}.jar"
                    );
                    element.appendChild(systemPathElement);
                    groupElement.appendChild(element);
                }
            }
            ModuleType moduleTypeEnum = ModuleType.of(moduleType);
            // Each folder of a known, non-theme type also gets a system-scoped dependency on its
            // own jar; theme and unrecognised types get none.
            if (moduleTypeEnum != null && moduleTypeEnum != ModuleType.THEME) {
                for (String folder : pomDocumentByFolder.keySet()) {
                    groupElement.appendChild(
                        createModuleDependencyElement(
                            projectName,
                            projectVersionPropertyName,
                            projectGroupId,
                            moduleTypeEnum,
                            folder,
                            outputDocument
                        )
                    );
                }
            }
            dependenciesElement.appendChild(groupElement);
        }
    }

    /**
     * Builds a dependency on the module jar for folder: groupId is the root pom's groupId,
     * artifactId is the folder name, version is the project version property, and systemPath has
     * the same shape as for sibling modules above.
     */
    private Element createModuleDependencyElement(
        String projectName,
        String projectVersionPropertyName,
        String projectGroupId,
        ModuleType moduleType,
        String folder,
        Document outputDocument
    ) {
        Element element = outputDocument.createElement("dependency");

        Element groupIdElement = outputDocument.createElement("groupId");
        groupIdElement.setTextContent(projectGroupId);
        element.appendChild(groupIdElement);

        Element artifactIdElement = outputDocument.createElement("artifactId");
        artifactIdElement.setTextContent(folder);
        element.appendChild(artifactIdElement);

        Element versionElement = outputDocument.createElement("version");
        versionElement.setTextContent("${" + projectVersionPropertyName + "}");
        element.appendChild(versionElement);

        Element scopeElement = outputDocument.createElement("scope");
        scopeElement.setTextContent("system");
        element.appendChild(scopeElement);

        Element systemPathElement = outputDocument.createElement("systemPath");
        systemPathElement.setTextContent(
            "${ezyplatform.home}/" +
                moduleType.getParentFolder() + "/" +
                moduleType.getContainerFolder() + "/" +
                projectName + "/lib/" + folder +
                "-${" + projectVersionPropertyName + "}.jar"
        );
        element.appendChild(systemPathElement);
        return element;
    }

    /**
     * When no pom declares any property, the properties element holds the project version
     * property alone.
     */
    private void appendPropertyNodes(
        List<org.w3c.dom.Document> pomDocuments,
        String projectVersionPropertyName,
        String projectVersion,
        Document outputDocument,
        Element dependenciesElement
    ) {
        List<Node> propertyNodes = extractPropertyNodes(pomDocuments);
        Element propertiesElement = outputDocument.createElement("properties");
        for (Node propertyNode : propertyNodes) {
            Node node = outputDocument.importNode(propertyNode, true);
            propertiesElement.appendChild(node);
        }

        // The project version property is added last and without a name check, so a pom property
        // with the same name appears alongside it.
        Element projectVersionElement = outputDocument.createElement(
            projectVersionPropertyName
        );
        projectVersionElement.setTextContent(projectVersion);
        propertiesElement.appendChild(projectVersionElement);
        dependenciesElement.appendChild(propertiesElement);
    }

    /**
     * Merges the dependencies of one module type's poms, keyed by groupId:artifactId. putIfAbsent
     * keeps the first declaration it meets, so a later pom's version of the same artifact is
     * ignored, and the TreeMap returns entries sorted by key, e.g. org.b:x before org.c:a.
     */
    private List<Element> extractDependencyElements(
        Collection<org.w3c.dom.Document> pomDocuments
    ) {
        Map<String, Element> elementMap = new TreeMap<>();
        for (org.w3c.dom.Document pomDocument : pomDocuments) {
            List<Element> elements = extractDependencyElements(pomDocument);
            for (Element element : elements) {
                String groupId = XmlReader.getElementTextContent(element, "groupId");
                String artifactId = XmlReader.getElementTextContent(element, "artifactId");
                String key = groupId + ":" + artifactId;
                elementMap.putIfAbsent(key, element);
            }
        }
        return new ArrayList<>(elementMap.values());
    }

    /**
     * Keeps only dependencies that declare groupId, artifactId and version; entries without a
     * version, such as ones managed by a parent, are dropped.
     */
    private List<Element> extractDependencyElements(org.w3c.dom.Document pomDocument) {
        List<Element> answer = new ArrayList<>();
        List<Element> dependencyElements = XmlReader.getChildrenOfElement(
            pomDocument,
            "dependencies",
            "dependency"
        );
        for (Element element : dependencyElements) {
            String groupId = XmlReader.getElementTextContent(element, "groupId");
            if (groupId == null) {
                continue;
            }
            String artifactId = XmlReader.getElementTextContent(element, "artifactId");
            if (artifactId == null) {
                continue;
            }
            String version = XmlReader.getElementTextContent(element, "version");
            if (version == null) {
                continue;
            }
            answer.add(element);
        }
        return answer;
    }

    /**
     * Merges properties across all poms by element name: the first pom that defines a name wins.
     * The result is sorted by name, so the output order does not depend on HashMap iteration.
     */
    private List<Node> extractPropertyNodes(List<org.w3c.dom.Document> pomDocuments) {
        Map<String, Node> elementMap = new HashMap<>();
        for (org.w3c.dom.Document pomDocument : pomDocuments) {
            List<Node> nodes = XmlReader.getChildrenOfElement(pomDocument, "properties");
            for (Node node : nodes) {
                elementMap.putIfAbsent(node.getNodeName(), node);
            }
        }
        return elementMap.values().stream()
            .sorted(Comparator.comparing(Node::getNodeName))
            .collect(Collectors.toList());
    }
}

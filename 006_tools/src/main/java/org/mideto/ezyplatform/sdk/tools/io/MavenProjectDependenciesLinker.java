/*
 * Merges dependency data that a linked project publishes under the EZYPLATFORM home into the
 * current Maven project's pom files. link checks for the root pom.xml and finds the linked
 * project's dependencies.xml. It copies that file's properties and common dependencies into the
 * root pom. It then copies per-module-type dependencies and a profile resources directory into
 * each module pom, and adds the linked package to each module's startup test. One DocumentBuilder
 * parses every file, so nodes read from one Document are imported into another, and entries are
 * only appended when absent, never replaced.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import com.tvd12.properties.file.reader.BaseFileReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.mideto.ezyplatform.sdk.tools.data.ModuleType;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;

import static com.tvd12.ezyfox.io.EzyCollections.isEmpty;
import static com.tvd12.ezyfox.io.EzyMaps.newHashMapNewValues;
import static com.tvd12.ezyfox.io.EzyStrings.isBlank;
import static com.tvd12.ezyfox.io.EzyStrings.toDisplayName;
import static com.tvd12.ezyfox.util.EzyReturner.returnWithException;
import static org.mideto.ezyplatform.sdk.tools.constant.SdkConstants.MODULE_SUB_PACKAGES;
import static org.mideto.ezyplatform.sdk.tools.io.FileProxy.getEzyPlatformHome;
import static org.mideto.ezyplatform.sdk.tools.io.FileProxy.getInclusivePomFileMap;
import static org.mideto.ezyplatform.sdk.tools.io.XmlReader.getChildrenOfElement;
import static org.mideto.ezyplatform.sdk.tools.io.XmlReader.getElementTextContent;
import static org.mideto.ezyplatform.sdk.tools.io.XmlReader.getFirstChildOfElement;
import static org.mideto.ezyplatform.sdk.tools.io.XmlReader.writeToFile;

@SuppressWarnings("unchecked")
public class MavenProjectDependenciesLinker implements ProjectDependenciesLinker {

    /**
     * A missing home or dependencies.xml fails before any file is written. A module pom that fails
     * to parse does so only after the root pom has already been written.
     */
    @Override
    public void link(
        String projectFolder,
        String projectName,
        Set<ModuleType> moduleTypes
    ) throws Exception {
        Path projectPomFilePath = Paths.get(projectFolder, "pom.xml");
        if (!Files.exists(projectPomFilePath)) {
            throw new HandleCommandFailedException(
                "invalid project location, a maven project must have a pom.xml file"
            );
        }
        String projectPomFile = projectPomFilePath.toString();
        // External general and parameter entities and external DTD loading are switched off, and
        // entity references are not expanded, before the builder is created. The same builder then
        // parses the root pom, dependencies.xml and every module pom.
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        builderFactory.setExpandEntityReferences(false);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        Document projectPomDocument = builder.parse(projectPomFile);
        // Keyed by module type, then by module folder, with that module's pom file path as the
        // value; it is read back in this shape when each module pom is written.
        Map<ModuleType, Map<String, String>> pomFileMap =
            getInclusivePomFileMap(projectFolder, moduleTypes);
        String ezyplatformHome = getEzyPlatformHome();
        Document dependenciesDocument = readDependenciesFile(
            ezyplatformHome,
            projectName,
            builder
        );
        List<Node> propertyNodes = getChildrenOfElement(
            dependenciesDocument,
            "properties"
        );
        List<Element> linkCommonDependencyElements =
            getLinkCommonDependencyElements(dependenciesDocument);
        // The root pom is rewritten only when dependencies.xml contributes at least one properties
        // child or common dependency; otherwise the file is left as it was.
        if (propertyNodes.size() > 0 || linkCommonDependencyElements.size() > 0) {
            addPropertyNodes(propertyNodes, projectPomDocument);
            addDependencyElements(linkCommonDependencyElements, projectPomDocument);
            writeToFile(projectPomDocument, projectPomFile);
        }

        Map<ModuleType, List<Element>> linkModuleDependencyElementsMap =
            getLinkModuleDependencyElementsMap(dependenciesDocument, moduleTypes);
        // Every module pom is parsed up front, before any is changed, into a map of the same shape
        // as pomFileMap. returnWithException wraps the throwing parse so it can run inside the
        // lambda.
        Map<ModuleType, Map<String, Document>> modulePomDocumentMap =
            newHashMapNewValues(
                pomFileMap,
                pomFiles -> newHashMapNewValues(
                    pomFiles,
                    pomFile -> returnWithException(() -> builder.parse(pomFile))
                )
            );
        addModuleDependencyElements(
            ezyplatformHome,
            projectName,
            pomFileMap,
            linkModuleDependencyElementsMap,
            modulePomDocumentMap
        );
    }

    /**
     * For each module type that has poms, picks the dependency list and linked folder of the
     * matching type, treating THEME as WEB_PLUGIN. The type is skipped only when it has neither
     * dependencies nor a linked project folder. Each module pom is written back after its changes,
     * and then its startup test is updated.
     */
    private void addModuleDependencyElements(
        String ezyplatformHome,
        String projectName,
        Map<ModuleType, Map<String, String>> pomFileMap,
        Map<ModuleType, List<Element>> linkModuleDependencyElementsMap,
        Map<ModuleType, Map<String, Document>> modulePomDocumentMap
    ) throws Exception {
        for (ModuleType moduleType : pomFileMap.keySet()) {
            ModuleType dependenciesModuleType = moduleType;
            if (moduleType == ModuleType.THEME) {
                dependenciesModuleType = ModuleType.WEB_PLUGIN;
            }
            List<Element> elements =
                linkModuleDependencyElementsMap.get(dependenciesModuleType);
            // The existence of this linked project folder, not of its resources subfolder, decides
            // whether the resource directory is added to the pom.
            Path resourcesFolderPath = Paths.get(
                ezyplatformHome,
                dependenciesModuleType.getTargetFolder(),
                projectName
            );
            if (isEmpty(elements) && !Files.exists(resourcesFolderPath)) {
                continue;
            }
            Map<String, Document> pomDocuments = modulePomDocumentMap.get(moduleType);
            for (String moduleFolder : pomDocuments.keySet()) {
                Document pomDocument = pomDocuments.get(moduleFolder);
                if (!isEmpty(elements)) {
                    addDependencyElements(elements, pomDocument);
                }
                if (Files.exists(resourcesFolderPath)) {
                    addResourcesDirectoryToPom(
                        projectName,
                        dependenciesModuleType,
                        pomDocument
                    );
                }
                // Written once per module folder even when only one of dependencies or resources
                // applied. The path is looked up under the original module type, not the mapped
                // one.
                writeToFile(pomDocument, pomFileMap.get(moduleType).get(moduleFolder));
                addPackageNameToTestStartupClass(
                    ezyplatformHome,
                    projectName,
                    moduleType,
                    moduleFolder
                );
            }
        }
    }

    /**
     * Walks profiles, profile, build and resources, taking the element returned by
     * getFirstChildOfElement at each level and creating it when absent. So when several profiles
     * exist, only the one found first gets the resource.
     */
    private void addResourcesDirectoryToPom(
        String projectName,
        ModuleType moduleType,
        Document pomDocument
    ) {
        Element profilesElement =
            (Element) getFirstChildOfElement(pomDocument, "profiles");
        if (profilesElement == null) {
            profilesElement = pomDocument.createElement("profiles");
            pomDocument.getDocumentElement().appendChild(profilesElement);
        }

        Element profileElement =
            (Element) getFirstChildOfElement(profilesElement, "profile");
        if (profileElement == null) {
            profileElement = pomDocument.createElement("profile");
            profilesElement.appendChild(profileElement);
        }

        Element buildElement =
            (Element) getFirstChildOfElement(profileElement, "build");
        if (buildElement == null) {
            buildElement = pomDocument.createElement("build");
            profileElement.appendChild(buildElement);
        }

        Element resourcesElement =
            (Element) getFirstChildOfElement(buildElement, "resources");
        if (resourcesElement == null) {
            resourcesElement = pomDocument.createElement("resources");
            buildElement.appendChild(resourcesElement);
        }

        // ${ezyplatform.home} stays a literal Maven property for the build to resolve. For target
        // folder t and project p, the value is ${ezyplatform.home}/t/p/resources.
        String resourcePath = "${ezyplatform.home}/" + moduleType.getTargetFolder() + "/"
            + projectName + "/resources";
        // getElementsByTagName searches all descendants. Each resource's whole trimmed text is
        // compared, ignoring case, so a resource holding just the matching directory counts as
        // already present.
        NodeList resourceNodeList = resourcesElement.getElementsByTagName("resource");
        for (int i = 0; i < resourceNodeList.getLength(); i++) {
            Node node = resourceNodeList.item(i);
            String textContent = node.getTextContent().trim();
            if (textContent.equalsIgnoreCase(resourcePath)) {
                return;
            }
        }

        Element resourceElement = pomDocument.createElement("resource");
        resourcesElement.appendChild(resourceElement);
        Element directoryElement = pomDocument.createElement("directory");
        directoryElement.setTextContent(resourcePath);
        resourceElement.appendChild(directoryElement);
    }

    /**
     * Indexes the pom's current dependencies by groupId:artifactId and appends only incoming
     * dependencies whose key is not in that index. A dependency with a matching key but a
     * different version is left unchanged, so versions are never upgraded here. A dependencies
     * element is created under the root when missing.
     */
    private void addDependencyElements(
        List<Element> dependencyElements,
        Document pomDocument
    ) {
        Element dependenciesElement =
            (Element) getFirstChildOfElement(pomDocument, "dependencies");
        if (dependenciesElement == null) {
            dependenciesElement = pomDocument.createElement("dependencies");
            pomDocument.getDocumentElement().appendChild(dependenciesElement);
        }

        List<Element> currentDependencyElements = getChildrenOfElement(
            pomDocument,
            "dependencies",
            "dependency"
        );
        Map<String, Element> currentDependencyElementMap = new HashMap<>();
        for (Element dependencyElement : currentDependencyElements) {
            String groupId = getElementTextContent(
                dependencyElement,
                "groupId"
            );
            String artifactId = getElementTextContent(
                dependencyElement,
                "artifactId"
            );
            String key = groupId + ":" + artifactId;
            // putIfAbsent keeps the first element when the pom lists a key twice; only the key set
            // is used afterwards.
            currentDependencyElementMap.putIfAbsent(key, dependencyElement);
        }

        for (Element dependencyElement : dependencyElements) {
            String groupId = getElementTextContent(
                dependencyElement,
                "groupId"
            );
            String artifactId = getElementTextContent(
                dependencyElement,
                "artifactId"
            );
            String key = groupId + ":" + artifactId;
            if (currentDependencyElementMap.containsKey(key)) {
                continue;
            }
            // The source element belongs to the dependencies.xml Document and cannot be appended
            // to another Document. A deep import copies it, which also lets the same list be added
            // to several module poms.
            Element element =
                (Element) pomDocument.importNode(dependencyElement, true);
            dependenciesElement.appendChild(element);
        }
    }

    /**
     * Both module.properties files must exist, or the method returns without change. If a file
     * exists without a package property, the method fails instead. The test path joins the
     * module's package, the sub-package of the mapped module type and a test folder. The class
     * name is the module folder's display name with spaces removed, plus StartupTest.java.
     */
    private void addPackageNameToTestStartupClass(
        String ezyplatformHome,
        String projectName,
        ModuleType inputModuleType,
        String moduleFolder
    ) throws Exception {
        ModuleType moduleType = inputModuleType == ModuleType.THEME
            ? ModuleType.WEB_PLUGIN
            : inputModuleType;
        File linkModulePropertiesFile = Paths.get(
            ezyplatformHome,
            moduleType.getTargetFolder(),
            projectName,
            "module.properties"
        ).toFile();
        if (!linkModulePropertiesFile.exists()) {
            return;
        }
        Properties linkModuleProperties =
            new BaseFileReader().read(linkModulePropertiesFile);
        String linkPackageName = linkModuleProperties.getProperty("package");
        if (isBlank(linkPackageName)) {
            throw new HandleCommandFailedException(
                "missing 'package' property in file: "
                    + linkModulePropertiesFile
            );
        }
        File modulePropertiesFile =
            Paths.get(moduleFolder, "module.properties").toFile();
        if (!modulePropertiesFile.exists()) {
            return;
        }
        Properties moduleProperties =
            new BaseFileReader().read(modulePropertiesFile);
        String packageName = moduleProperties.getProperty("package");
        if (isBlank(packageName)) {
            throw new HandleCommandFailedException(
                "missing 'package' property in file: "
                    + modulePropertiesFile
            );
        }
        // Example: package com.a and sub-package s give com.a.s, so the file is looked for under
        // src/test/java/com/a/s/test.
        String fullPackageName =
            packageName + "." + MODULE_SUB_PACKAGES.get(moduleType);
        String startupFileName =
            toDisplayName(moduleFolder).replace(" ", "") + "StartupTest.java";
        Path startUpFile = Paths.get(
            moduleFolder,
            "src/test/java",
            fullPackageName.replace('.', '/'),
            "test",
            startupFileName
        );
        if (!Files.exists(startUpFile)) {
            return;
        }
        List<String> newLines = new ArrayList<>();
        // Atomic holders give the lambda mutable state. The scan state is 0 before the annotation,
        // 1 inside its list and 2 after the closing "})", so only the first @ComponentsScan list
        // is touched.
        AtomicInteger componentsScanState = new AtomicInteger();
        AtomicBoolean contains = new AtomicBoolean();
        // appends the linked package to the @ComponentsScan list if it is not there yet
        try (Stream<String> lines = Files.lines(startUpFile)) {
            lines.forEach(it -> {
                int scanState = componentsScanState.get();
                if (scanState == 0 && it.contains("@ComponentsScan({")) {
                    componentsScanState.incrementAndGet();
                } else if (scanState == 1) {
                    // This is a substring match, so any line inside the list that contains the
                    // linked package name marks it as present.
                    if (it.contains(linkPackageName)) {
                        contains.set(true);
                    } else if (it.contains("})")) {
                        componentsScanState.incrementAndGet();
                        // Example: lines @ComponentsScan({, "a.b" and }) with linked package c.d
                        // become "a.b", then "c.d", then }). The new entry is inserted before the
                        // closing line, which is still added below.
                        if (!contains.get()) {
                            int size = newLines.size();
                            if (size > 0) {
                                newLines.set(size - 1, newLines.get(size - 1) + ",");
                            }
                            newLines.add("    \"" + linkPackageName + "\"");
                        }
                    }
                }
                newLines.add(it);
            });
        }
        // The file is rewritten from the collected lines even when nothing was inserted or no list
        // was found.
        Files.write(startUpFile, newLines);
    }

    /**
     * Dependencies listed under the common element of dependencies.xml; link applies them to the
     * root pom only.
     */
    private List<Element> getLinkCommonDependencyElements(
        Document dependenciesDocument
    ) {
        return getChildrenOfElement(
            dependenciesDocument,
            "common",
            "dependency"
        );
    }

    /**
     * Keys are normalized, so THEME and WEB_PLUGIN share one entry, read from the element named
     * after WEB_PLUGIN. Every requested type still gets an entry, even when dependencies.xml has
     * no element for it.
     */
    private Map<ModuleType, List<Element>> getLinkModuleDependencyElementsMap(
        Document dependenciesDocument,
        Set<ModuleType> moduleTypes
    ) {
        Map<ModuleType, List<Element>> answer = new HashMap<>();
        for (ModuleType inputModuleType : moduleTypes) {
            ModuleType moduleType = inputModuleType == ModuleType.THEME
                ? ModuleType.WEB_PLUGIN
                : inputModuleType;
            answer.put(
                moduleType,
                getChildrenOfElement(
                    dependenciesDocument,
                    moduleType.getName(),
                    "dependency"
                )
            );
        }
        return answer;
    }

    /**
     * Copies element children of the dependencies file's properties into the root pom's
     * properties, creating that element under the root when missing. Non-element nodes such as
     * whitespace text are skipped. A property whose tag name already appears anywhere under
     * properties keeps its current value.
     */
    private void addPropertyNodes(
        List<Node> propertyNodes,
        Document projectPomDocument
    ) {
        Element propertiesElement =
            (Element) getFirstChildOfElement(projectPomDocument, "properties");
        if (propertiesElement == null) {
            propertiesElement = projectPomDocument.createElement("properties");
            projectPomDocument.getDocumentElement().appendChild(propertiesElement);
        }
        for (Node propertyNode : propertyNodes) {
            if (propertyNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (propertiesElement.getElementsByTagName(
                propertyNode.getNodeName()
            ).getLength() > 0) {
                continue;
            }
            Node node = projectPomDocument.importNode(propertyNode, true);
            propertiesElement.appendChild(node);
        }
    }

    /**
     * Checks each module type's target folder in enum declaration order and parses the first
     * projectName/dependencies.xml it finds. So a project present under several types uses the
     * earliest type's file. Fails when the home is blank or no file exists.
     */
    private Document readDependenciesFile(
        String ezyplatformHome,
        String projectName,
        DocumentBuilder documentBuilder
    ) throws Exception {
        if (isBlank(ezyplatformHome)) {
            throw new HandleCommandFailedException(
                "you need setup EZYPLATFORM_HOME first"
            );
        }
        for (ModuleType moduleType : ModuleType.values()) {
            Path filePath = Paths.get(
                ezyplatformHome,
                moduleType.getTargetFolder(),
                projectName,
                "dependencies.xml"
            );
            if (Files.exists(filePath)) {
                return documentBuilder.parse(filePath.toString());
            }
        }
        throw new HandleCommandFailedException(
            "project " + projectName + " has no dependencies.xml file"
        );
    }
}

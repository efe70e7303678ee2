package org.mideto.ezyplatform.sdk.tools.io;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers. Paths are element names below the document element, each step a direct child.
 */
public final class XmlReader {

    private XmlReader() {
    }

    /**
     * With one name, every child node of that element, text nodes included. With more, the
     * children named by the last name of the element the other names lead to. Empty when the
     * path leads nowhere.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getChildrenOfElement(Document document, String... path) {
        List<T> answer = new ArrayList<>();
        int parentPathLength = path.length == 1 ? 1 : path.length - 1;
        String[] parentPath = new String[parentPathLength];
        System.arraycopy(path, 0, parentPath, 0, parentPathLength);
        Node parent = getFirstChildOfElement(document, parentPath);
        if (parent == null) {
            return answer;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node node = nodes.item(i);
            if (path.length == 1 || node.getNodeName().equals(path[path.length - 1])) {
                answer.add((T) node);
            }
        }
        return answer;
    }

    /**
     * Follows the path through direct child elements; a document starts at its document element.
     * Returns null when an element on the path is missing.
     */
    public static Node getFirstChildOfElement(Node node, String... path) {
        Node current = node instanceof Document
            ? ((Document) node).getDocumentElement()
            : node;
        for (String name : path) {
            Node next = null;
            NodeList children = current.getChildNodes();
            for (int i = 0; i < children.getLength() && next == null; ++i) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return current;
    }

    /**
     * The text of the element's first direct child with that name, or null when it has none.
     */
    public static String getElementTextContent(Element element, String childName) {
        Node child = getFirstChildOfElement(element, childName);
        return child != null ? child.getTextContent() : null;
    }

    public static void writeToFile(Document document, String file) throws Exception {
        writeToFile(document, file, Function.identity());
    }

    /**
     * Writes the document in UTF-8, indented by 4 spaces; the mapper may change the text before it
     * is written.
     */
    public static void writeToFile(
        Document document,
        String file,
        Function<String, String> contentMapper
    ) throws Exception {
        removeBlankTextNodes(document.getDocumentElement());
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        // the declaration is written by hand: the transformer puts no line break after its own
        StringWriter writer = new StringWriter();
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        Files.write(
            Paths.get(file),
            contentMapper.apply(writer.toString()).getBytes(StandardCharsets.UTF_8)
        );
    }

    /**
     * The indentation of the parsed file is dropped so that the transformer's own does not add to
     * it.
     */
    private static void removeBlankTextNodes(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; --i) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty()) {
                node.removeChild(child);
            } else {
                removeBlankTextNodes(child);
            }
        }
    }
}

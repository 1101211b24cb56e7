/*
 * Loads an XML file into a DOM tree held in one field, then answers path-shaped queries against it
 * by collecting one attribute from the matching elements. The package-level parserXmlEx(String)
 * must succeed before getAttributeValue or getDocument return anything useful; until then both see
 * a null document. A query path is trimmed of one leading and one trailing slash and split on
 * slashes. Candidates are found by the last segment's tag name, then kept only if their ancestors
 * match the earlier segments in reverse order.
 */
package com.dordeno.vivamini.editor.hdconfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class XYXMLParser {


    private Document mDocument = null;

    /**
     * Returns false when the file cannot be opened or parsed; the stream is closed in the finally
     * block whether parsing succeeds or not.
     */
    boolean parserXmlEx(String fname) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fname);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            if (!parserXmlEx(inputStream)) {
                return false;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * A failed parse returns false but leaves any earlier mDocument in place.
     */
    private boolean parserXmlEx(InputStream inputStream) {
        if (inputStream == null) {
            return false;
        }

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse external entities where the parser supports it
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            mDocument = builder.parse(inputStream);
            return true;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Example: "/config/item/entry/" becomes ["config","item","entry"], so only "entry" elements
     * whose parent is "item" and grandparent is "config" are kept; ancestors above that are not
     * checked. Returns null for a null path, no parsed document, or a path with a single segment.
     */
    public ArrayList<String> getAttributeValue(String nodePath, String attribute) {
        if (nodePath == null || mDocument == null) {
            return null;
        }

        nodePath = trimString(nodePath, "/");

        String pathList[] = nodePath.split("/");

        if (pathList.length < 2) {
            return null;
        }

        Element rootEl = mDocument.getDocumentElement();

        ArrayList<String> attrValueList = new ArrayList<String>();
        // getElementsByTagName searches descendants of the root, so the root element itself is
        // never a candidate, though it can match a parent segment.
        NodeList nodeList = rootEl.getElementsByTagName(pathList[pathList.length - 1]);

        int nodeCount = nodeList.getLength();
        Element el;
        for (int i = 0; i < nodeCount; i++) {
            el = (Element) nodeList.item(i);

            if (checkParentNode(el, pathList)) {
                String attrValue = el.getAttribute(attribute);

                if (attrValue != null) {
                    attrValueList.add(attrValue);
                }
            }
        }

        return attrValueList;
    }


    public Document getDocument() {
        return mDocument;
    }


    private boolean checkParentNode(Node node, String pathList[]) {
        boolean checkOk = false;

        // Walks upward one ancestor per segment, from the segment just before the tag name back to
        // the first. A segment matches when it ends with the node's name, so "a:config" matches an
        // ancestor named "config". Running out of parents fails the match.
        for (int i = pathList.length - 2; i >= 0; i--) {
            node = node.getParentNode();
            if (node != null) {
                if (pathList[i].endsWith(node.getNodeName())) {
                    checkOk = true;
                } else {
                    checkOk = false;
                    break;
                }
            } else {
                checkOk = false;
                break;
            }
        }

        return checkOk;
    }

    /**
     * Strips only one character at each end, so it assumes trimStr is one character long.
     */
    private String trimString(String str, String trimStr) {
        str = str.trim();
        int from = 0;
        int end = str.length();
        String value;

        if (str.startsWith(trimStr)) {
            from = 1;
        }

        if (str.endsWith(trimStr)) {
            end = end - 1;
        }

        value = str.substring(from, end);

        return value;
    }

}

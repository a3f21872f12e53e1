package app.camera.setting;

import android.util.Log;
import android.util.Xml;

import app.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Xml Util for CGI command
 */
public class XmlUtil {
    /**
     * When false, debugLog prints nothing; log() always prints.
     */
    private static boolean XML_DEBUG = false;

    private static void debugLog(String logMsg, int level) {
        if (!XML_DEBUG) {
            return;
        }
        LogUtil.logAt(logMsg, level);
    }

    /**
     * log main
     *
     * @param logStr log string
     * @param level  log level
     */
    private static void log(String logStr, int level) {
        LogUtil.logAt(logStr, level);
    }

    /**
     * convert Xml Node data to string
     * 'lastNode' refers the element whose tag is open,
     * 'currentNode' refers the node which has not been processed
     *
     * @param inputRoot input root
     * @return the xml string, or null if the tree is illegal or writing fails
     */
    public static String toXmlString(XmlNode inputRoot) {
        String xmlStr = null;

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
            XmlNode currentNode = inputRoot.getFirstChild();
            if (currentNode == null) {
                // A root with no children is written as a single tag only if it is a value node;
                // an empty element is rejected.
                if (inputRoot.getType() == XmlNode.ELEMENT_TYPE_ATTRIBUTE) {
                    serializer.startTag(null, inputRoot.name);
                    serializer.text(inputRoot.value);
                    serializer.endTag(null, inputRoot.name);
                    serializer.endDocument();
                    serializer.flush();
                    xmlStr = writer.toString();
                    return xmlStr.toString();
                } else {
                    log("ERROR!! format wrong!", 0);
                    return null;
                }
            }

            debugLog("Pa:" + inputRoot.name, Log.VERBOSE);
            debugLog("Chi:" + currentNode.name, Log.VERBOSE);

            serializer.startTag(null, inputRoot.name);
            debugLog("-----------ST >:" + inputRoot.name, Log.VERBOSE);
            //the element whose tag is open
            XmlNode lastNode = inputRoot;

            for (; ; ) {
                if (currentNode == null) {
                    debugLog("Chi ; null", Log.VERBOSE);
                    serializer.endTag(null, lastNode.name);
                    debugLog("-----------ED >:" + lastNode.name, Log.VERBOSE);
                    if (lastNode == inputRoot) {
                        debugLog("finally", Log.VERBOSE);
                        break;
                    }

                    // After closing an element, the walk moves to the next child of that element's
                    // parent, through the parent's child cursor.
                    currentNode = lastNode.parent.getNextSibling();
                    // no next sibling
                    if (currentNode == null) {
                        if (lastNode != inputRoot) {
                            lastNode = lastNode.getParent();
                            debugLog("Pa:" + lastNode.name, Log.VERBOSE);
                        }
                        continue;
                    }

                    debugLog("Pa:" + currentNode.name, Log.VERBOSE);
                    if (currentNode.getType() == XmlNode.ELEMENT_TYPE_ATTRIBUTE) {
                        lastNode = currentNode.getParent();
                        debugLog("Chi:" + currentNode.name, Log.VERBOSE);
                        debugLog("Pa:" + lastNode.name, Log.VERBOSE);
                    } else {
                        serializer.startTag(null, currentNode.name);
                        debugLog("-----------ST >:" + currentNode.name, Log.VERBOSE);
                        lastNode = currentNode;
                        currentNode = currentNode.getFirstChild();
                        if (currentNode == null) {
                            log("ERROR!! input is illegal!!! element no next item", 0);
                            return null;
                        }

                        debugLog("Chi:" + currentNode.name, Log.VERBOSE);
                        debugLog("Pa:" + lastNode.name, Log.VERBOSE);

                    }
                    continue;
                }

                if (currentNode.getType() == XmlNode.ELEMENT_TYPE_ATTRIBUTE) {
                    serializer.startTag(null, currentNode.name);
                    // A null value writes an empty tag; the node constructors take non-null
                    // values, but the public field can still be set to null.
                    if (currentNode.value != null) {
                        serializer.text(currentNode.value);
                    }
                    serializer.endTag(null, currentNode.name);
                    debugLog("-----------ST >:" + currentNode.name, Log.VERBOSE);
                    debugLog("-----------VA >:" + currentNode.value, Log.VERBOSE);
                    debugLog("-----------ED >:" + currentNode.name, Log.VERBOSE);
                    // The next item comes from the open element's cursor, so getNextSibling is
                    // always called on the parent and never on the value node.
                    currentNode = lastNode.getNextSibling();
                    if (currentNode != null) {
                        debugLog("Chi:" + currentNode.name, Log.VERBOSE);
                    }
                } else {
                    serializer.startTag(null, currentNode.name);
                    debugLog("-----------ST >:" + currentNode.name, Log.VERBOSE);
                    lastNode = currentNode;
                    currentNode = currentNode.getFirstChild();
                    if (currentNode == null) {
                        log("ERROR!! input is illegal!!! current node is element, but no child",
                                0);
                        return null;
                    }
                    debugLog("Pa:" + lastNode.name, Log.VERBOSE);
                    debugLog("Chi:" + currentNode.name, Log.VERBOSE);
                }
            }

            serializer.endDocument();
            serializer.flush();
            xmlStr = writer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xmlStr;
    }

    /**
     * methods to get the nested value from xml string
     *
     * @param inputDocument input document
     * @param targetModeTag target mode tag
     * @param targetValueTag target valuetag
     * @return the tag value string
     */
    public static String getNestedValue(Document inputDocument, String targetModeTag,
                                        String targetValueTag) {
        // getElementsByTagName returns an empty list rather than null, so a missing tag is caught
        // by the item(0) check below.
        NodeList nodeList = inputDocument.getElementsByTagName(targetModeTag);
        if (nodeList == null) {
            log("ERROR!! can't find targetModeTag " + targetModeTag, 0);
            return null;
        }

        // Only the first match is used; later elements with the same tag are ignored.
        Element modeElement = (Element) nodeList.item(0);
        if (modeElement == null) {
            log("ERROR!! targetModeTag" + targetModeTag + " no element ", 0);
            return null;
        }

        NodeList nodeList1 = modeElement.getElementsByTagName(targetValueTag);
        if (nodeList1 == null) {
            log("ERROR!! can't find targetValueTag" + targetValueTag, 0);
            return null;
        }

        Element valueElement = (Element) nodeList1.item(0);
        if (valueElement == null) {
            log("ERROR!! targetModeTag" + targetValueTag + " no element ", 0);
            return null;
        }

        // Returns the first child's value, which is the text when the element holds plain text; an
        // empty element gives null.
        if (valueElement.getChildNodes().item(0) == null) {
            log("ERROR!! valueElement.getChildNodes().item(0) for " + targetValueTag + " no value ",
                    0);
            return null;
        }
        return valueElement.getChildNodes().item(0).getNodeValue();
    }

    /**
     * get note value from the input string
     *
     * @param inputDocument input xml document
     * @param targetModeTag tag for the value
     * @return value string
     */
    public static String getValue(Document inputDocument, String targetModeTag) {
        NodeList nodeList = inputDocument.getElementsByTagName(targetModeTag);
        if (nodeList == null) {
            log("ERROR!! can't find targetTag " + targetModeTag, 0);
            return null;
        }

        Element modeElement = (Element) nodeList.item(0);
        if (modeElement == null) {
            log("ERROR!! targetTag no element " + targetModeTag, 0);
            return null;
        }

        Node childNode = modeElement.getChildNodes().item(0);
        if (childNode == null) {
            log("ERROR!! targetTag no node " + targetModeTag, 0);
            return null;
        }
        return childNode.getNodeValue();
    }

    /**
     * get note value from the input string
     *
     * @param inputDocument input xml document
     * @param targetModeTag tag for the value
     * @param targetValueTag tag for the value
     * @return value integer
     */
    public static int getNestedInt(Document inputDocument, String targetModeTag,
                                   String targetValueTag) {
        int value = 0;

        String intString = getNestedValue(inputDocument, targetModeTag, targetValueTag);
        if (intString == null) {
            log("ERROR!! Can't trans string to int fo null String", 0);
            return 0;
        }
        try {
            // A value that is not a number gives 0, the same result as a missing tag, so callers
            // cannot tell them apart.
            value = Integer.valueOf(intString);
        } catch (NumberFormatException e) {
            log("ERROR!! Set value as 0 for input is illegal(not number) " + intString, 0);
            e.printStackTrace();
        }

        return value;
    }

    /**
     * get note value from the input string
     *
     * @param inputDocument input xml document
     * @param targetModeTag tag for the value
     * @return value integer
     */
    public static int getInt(Document inputDocument, String targetModeTag) {
        if (inputDocument == null) {
            log("WARNING!! iniputDocument is null for " + targetModeTag, 1);
            // No document means no usable reply (not 200 or empty), reported like getResultCode does.
            return 255;
        }

        String intString = getValue(inputDocument, targetModeTag);
        if (intString == null) {
            log("WARNING!! Can't trans string to int for null String", 1);
            return 0;
        }
        // Unlike getNestedInt, a value that is not a number throws NumberFormatException here
        // instead of returning 0.
        return Integer.valueOf(intString);
    }

    /**
     * get note value from the input string
     *
     * @param inputDocument input xml document
     * @param targetModeTag tag for the value
     * @return value integer
     */
    public static long getLong(Document inputDocument, String targetModeTag) {
        if (inputDocument == null) {
            log("WARNING!! iniputDocument is null for " + targetModeTag, 1);
            return 0;
        }

        String longString = getValue(inputDocument, targetModeTag);
        if (longString == null) {
            log("WARNING!! Can't trans string to int for null String", 1);
            return 0;
        }
        return Long.valueOf(longString);
    }

    /**
     * parse the result xml, returns null for null data, raises IOException if the data
     * cannot be parsed
     *
     * @param inputData the data need the parse
     * @return document the parsed content
     * @throws IOException fail exception
     */
    public static Document parseXml(String inputData) throws IOException {
        if (inputData == null) {
            log("WARNING!! inputData is null", 1);
            return null;
        }

        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder dBuilder = null;
        Document doc = null;
        InputStream inputStream = null;
        try {
            // Parse and I/O failures are all rethrown as IOException, which WifiXmlProcessor
            // treats as a disconnect.
            inputStream = new ByteArrayInputStream(inputData
                    .getBytes(StandardCharsets.UTF_8.name()));
            dbFactory = DocumentBuilderFactory.newInstance();
            dBuilder = dbFactory.newDocumentBuilder();
            // external entities resolve to empty content
            dBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            doc = dBuilder.parse(inputStream);
            doc.getDocumentElement().normalize();
        } catch (ParserConfigurationException e) {
            log("ERROR! ParserConfigurationException", 0);
            e.printStackTrace();
            throw new IOException("notify wifi disconnected for resolve XML failed");
        } catch (IOException e) {
            log("ERROR! IOException", 0);
            e.printStackTrace();
            throw new IOException("notify wifi disconnected for Can't communication");
        } catch (SAXException e) {
            log("ERROR! SSAXEception", 0);
            e.printStackTrace();
            throw new IOException("notify wifi disconnected for resolve XML failed");
        }
        return doc;
    }

    /**
     * get num tag values from the input String according the tag
     *
     * @param parentTag  xml file
     * @param targetTag  the target tag
     * @param num        the num of the tag target value return
     * @return the tag value return
     */
    public static ArrayList<String> extractTagValues(String parentTag, String targetTag, int num) {
        ArrayList<String> result = new ArrayList<>();
        int index = 0;
        int openStartIndex;
        int openEndIndex;
        int closeBeginIndex2 = 0;
        String openTag = "<" + targetTag + ">";
        String closeTag = "</" + targetTag + ">";

        for (int i = 0; i < num; i++) {
            openStartIndex = parentTag.indexOf(openTag, index);
            // The close tag is searched from the same index as the open tag, so each value runs
            // from the end of the open tag to the next close tag.
            closeBeginIndex2 = parentTag.indexOf(closeTag, index);
            if (openStartIndex < 0 || closeBeginIndex2 < 0) {
                break;
            }
            openEndIndex = closeBeginIndex2;
            result.add(parentTag.substring(openStartIndex + openTag.length(), openEndIndex));
            index = closeBeginIndex2 + closeTag.length();
        }

        return result;
    }
}

package app.camera.setting;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * Xml node for CGI command
 * 1. the class is for Xml tree code / decode
 * 2. name represent name of the node
 * 3. value represent value of the node, if the node is a Tag, the value is null
 * 4. the class is not thread safety
 */
public class XmlNode {
    public static final int ELEMENT_TYPE_ATTRIBUTE = 1;
    public static final int ELEMENT_TYPE_ELEMENT = 0;

    public XmlNode parent = null;
    public ArrayList<XmlNode> children = null;
    public String name = null;
    public String value = null;
    /**
     * Cursor shared by getFirstChild and getNextSibling; nested walks over one node's children
     * would disturb each other.
     */
    private int childIndex = 0;
    private int type = ELEMENT_TYPE_ELEMENT;

    public XmlNode(@NonNull String xmlTags) {
        name = xmlTags;
        children = new ArrayList<>();
    }

    private XmlNode(@NonNull String childName, int childType) {
        type = childType;
        name = childName;
        children = new ArrayList<>();
    }

    /**
     * Value nodes are created with the attribute type; toXmlString writes them as tags holding
     * text, not as XML attributes.
     */
    public XmlNode(@NonNull String nodeName, @NonNull String value) {
        type = ELEMENT_TYPE_ATTRIBUTE;
        name = nodeName;
        this.value = value;
        children = new ArrayList<>();
    }

    /**
     * Get node type
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the first child of this node. If this node has no child, returns null.
     */
    public XmlNode getFirstChild() {
        if (children.size() == 0) {
            return null;
        }

        // Resets the cursor, so a walk over the children must start here before getNextSibling is
        // called.
        childIndex = 0;
        return children.get(0);
    }

    /**
     * Returns the child that follows the last child returned by this node.
     * If no child is left, this method returns null.
     */
    public XmlNode getNextSibling() {
        // Returns null after the last child without moving the cursor, so repeated calls keep
        // returning null.
        if ((childIndex + 1) >= children.size()) {
            return null;
        }

        childIndex++;
        return children.get(childIndex);
    }

    /**
     * Returns the node's parent.
     */
    public XmlNode getParent() {
        return parent;
    }

    /**
     * Append node to the end of the list of node's children
     */
    public XmlNode addChild(@NonNull String childName) {
        XmlNode newChild = new XmlNode(childName, ELEMENT_TYPE_ELEMENT);
        newChild.parent = this;
        children.add(newChild);
        return newChild;
    }

    /**
     * Append node to the end of the list of node's children
     */
    public void addValueChild(@NonNull String childName, @NonNull String childValue) {
        XmlNode newChild = new XmlNode(childName, ELEMENT_TYPE_ATTRIBUTE);
        newChild.value = childValue;
        newChild.parent = this;
        children.add(newChild);
    }
}

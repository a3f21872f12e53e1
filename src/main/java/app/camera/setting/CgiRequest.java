/*
 * Builds a command tree by chaining calls. put adds a parameter to the current node, while
 * section, addChild and setCommand create a child CgiRequest linked to this node and return that
 * child, so the calls after them in the chain go to the child.
 */
package app.camera.setting;

import android.support.annotation.NonNull;

/**
 * Xml tree of one CGI command sent to the camera
 * 1. the root is named after the command (cgi_cfget, cgi_cfset, cgi_exec, cgi_state ...)
 * 2. sections are element children, parameters are value children
 * 3. the class is not thread safety
 */
public class CgiRequest extends XmlNode {

    public CgiRequest(@NonNull String command) {
        super(command);
    }

    /**
     * A command without parameters, written as one tag holding the value.
     */
    public CgiRequest(@NonNull String command, @NonNull String value) {
        super(command, value);
    }

    /**
     * Append a value child (a parameter of this node)
     */
    public CgiRequest put(@NonNull String key, @NonNull String value) {
        addValueChild(key, value);
        return this;
    }

    public CgiRequest addParam(@NonNull String key, @NonNull String value) {
        return put(key, value);
    }

    /**
     * Append an element child (a section of this node) and return it
     */
    public CgiRequest section(@NonNull String name) {
        // Setting parent is the only link back up a chain: in new
        // CgiRequest("cgi_state").setCommand("s_media_info").put(k, v), the parameter ends up
        // under s_media_info.
        CgiRequest child = new CgiRequest(name);
        child.parent = this;
        children.add(child);
        return child;
    }

    @Override
    public CgiRequest addChild(@NonNull String childName) {
        return section(childName);
    }

    /**
     * The command's sub item (e.g. s_media_info under cgi_state), whose parameters follow
     */
    public CgiRequest setCommand(@NonNull String name) {
        return section(name);
    }
}

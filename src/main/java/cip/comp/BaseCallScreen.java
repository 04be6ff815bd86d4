package cip.comp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The model of a node of the component tree: a name, optional data and the child nodes.
 */
public class BaseCallScreen extends cip.authui.ListScreen {
    private final String name;
    private Object data;
    private final Vector children = new Vector();
    private int helpIndex = -1;
    private int width = 0;
    private int height = 0;

    public BaseCallScreen() {
        this("", null);
    }

    public BaseCallScreen(String name, Object data) {
        super(name, null, null, null, null);
        this.name = (name == null) ? "" : name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void addChild(CallNode child) {
        if (child != null && !children.contains(child)) {
            children.addElement(child);
        }
    }

    public void removeChild(CallNode child) {
        children.removeElement(child);
    }

    public Enumeration getChildren() {
        return ((Vector) children.clone()).elements();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int getChildCount() {
        return children.size();
    }

    public int getHelpIndex() {
        return helpIndex;
    }

    public void setHelpIndex(int helpIndex) {
        this.helpIndex = helpIndex;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return getClass().getName() + "(" + name + ")";
    }
}

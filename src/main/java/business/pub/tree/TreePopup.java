package business.pub.tree;

import java.util.Vector;

/**
 * A popup menu of a tree node: items of name and action, in the order they were added.
 */
public class TreePopup {
    private String name;
    private Vector names = new Vector();
    private Vector actions = new Vector();

    public TreePopup(String name) {
        this.name = name;
    }

    /**
     * Names and actions grow together, so index i of each always belongs to the same item.
     */
    public void addPopupItem(String name, String action) {
        names.addElement(name);
        actions.addElement(action);
    }

    int size() {
        return names.size();
    }

    String getItemName(int i) {
        return (String) names.elementAt(i);
    }

    String getItemAction(int i) {
        return (String) actions.elementAt(i);
    }
}

package business.pub.tree;

import java.util.Vector;

/**
 * A node of a menu tree: a folder or a leaf, shown by its icon and its name as a link to its
 * action in its target frame.
 */
public class TreeNode {
    private String id;
    private String name;
    private String action;
    private String iconSrcOpen;
    private String iconSrcClosed;
    private boolean folder;
    private String target;
    private TreePopup popup;
    private Tree tree;
    private Vector children = new Vector();

    public TreeNode(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Makes the child under this node, in this node's tree, and returns it.
     */
    public TreeNode addChild(String id, String name, String action, String iconOpen,
            String iconClose, boolean folder, String target) {
        // The child takes this node's tree as it stands now; a node without one yet passes null
        // on.
        TreeNode child = new TreeNode(id, name);
        child.action = action;
        child.iconSrcOpen = iconOpen;
        child.iconSrcClosed = iconClose;
        child.folder = folder;
        child.target = target;
        child.tree = tree;
        children.addElement(child);
        return child;
    }

    public String getId() {
        return id;
    }

    public Tree getTree() {
        return tree;
    }

    /**
     * Set by Tree's constructor on the root; other nodes get their tree in addChild.
     */
    void setTree(Tree tree) {
        this.tree = tree;
    }

    public void setIconSrcOpen(String iconSrcOpen) {
        this.iconSrcOpen = iconSrcOpen;
    }

    public void setIconSrcClosed(String iconSrcClosed) {
        this.iconSrcClosed = iconSrcClosed;
    }

    public void setPopup(TreePopup popup) {
        this.popup = popup;
    }

    /**
     * These package-private getters serve Tree's rendering.
     */
    String getName() {
        return name;
    }

    String getAction() {
        return action;
    }

    String getIconSrcOpen() {
        return iconSrcOpen;
    }

    String getIconSrcClosed() {
        return iconSrcClosed;
    }

    boolean isFolder() {
        return folder;
    }

    String getTarget() {
        return target;
    }

    TreePopup getPopup() {
        return popup;
    }

    /**
     * The live list, not a copy; Tree walks it to render and to search.
     */
    Vector getChildren() {
        return children;
    }
}

package business.pub.tree;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The open and closed state of one tree's folders, kept in the session under the tree's name.
 */
public class TreeStateManager {
    /** request parameters of a folder's toggle link */
    public static final String PARAM_TREE = "treeName";
    public static final String PARAM_NODE = "nodeId";

    /**
     * Prefix of the session attribute: tree MenuTree is kept under "TreeStateManager.MenuTree".
     */
    private static final String SESSION_KEY = "TreeStateManager.";

    private String treeName;
    private Hashtable openNodes = new Hashtable();

    private TreeStateManager(String treeName) {
        this.treeName = treeName;
    }

    public static TreeStateManager getInstance(HttpSession session, String treeName) {
        TreeStateManager tm = (TreeStateManager) session.getAttribute(SESSION_KEY + treeName);
        if (tm == null) {
            tm = new TreeStateManager(treeName);
            session.setAttribute(SESSION_KEY + treeName, tm);
        }
        return tm;
    }

    public static void clearSession(HttpSession session, String treeName) {
        session.removeAttribute(SESSION_KEY + treeName);
    }

    /**
     * When the request names this tree and a node id, that node flips between open and closed.
     */
    public void processState(HttpServletRequest request) {
        String nodeId = request.getParameter(PARAM_NODE);
        // A request for another tree, or without a node id, leaves the state as is.
        if (treeName.equals(request.getParameter(PARAM_TREE)) && nodeId != null) {
            // remove gives null when the node was closed, which then opens it; an open node is
            // removed, closing it. The same request again flips it back.
            if (openNodes.remove(nodeId) == null) {
                openNodes.put(nodeId, Boolean.TRUE);
            }
        }
    }

    boolean isOpen(String nodeId) {
        return nodeId != null && openNodes.containsKey(nodeId);
    }
}

/*
 * Rendering starts at renderTree, which fetches this tree's session state once and walks the nodes
 * depth first, writing each node as a div that holds its toggle, its label, an optional popup and
 * a nested div of children. Every text and attribute value taken from the nodes goes through
 * escape. Element ids in the page are the tree name and the node id joined by an underscore, so
 * each tree on a page keeps its own ids.
 */
package business.pub.tree;

import base.util.ExtString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A menu tree and its HTML. The root is always open; a folder shows its children when its state
 * in the session's TreeStateManager is open. A local tree writes every node and opens and closes
 * folders in the page; otherwise a folder's toggle is a link back to the page, read by
 * TreeStateManager.processState, and only open folders' children are written.
 */
public class Tree {
    private String name;
    private TreeNode root;
    private boolean local;
    private String baseDirectory = "";

    public Tree(String name, TreeNode root, boolean local) {
        this.name = name;
        this.root = root;
        this.local = local;
        // The root takes this tree so that children added to it afterwards inherit it through
        // addChild.
        root.setTree(this);
    }

    public void setBaseDirectory(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public TreeNode getRootNode() {
        return root;
    }

    /**
     * Null when no node of the tree has the id.
     */
    public TreeNode findNode(String id) {
        return id == null ? null : findNode(root, id);
    }

    /**
     * Depth first, parent before children, so when ids repeat the first matching node wins.
     */
    private TreeNode findNode(TreeNode node, String id) {
        if (id.equals(node.getId()))
            return node;
        Vector children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            TreeNode found = findNode((TreeNode) children.elementAt(i), id);
            if (found != null)
                return found;
        }
        return null;
    }

    public String renderTree(HttpServletRequest request) throws UnsupportedEncodingException {
        TreeStateManager tm = TreeStateManager.getInstance(request.getSession(true), name);
        // the toggle links go back to the page as the client asked for it, not to a forward target
        String uri = (String) request.getAttribute("javax.servlet.forward.request_uri");
        if (uri == null)
            uri = request.getRequestURI();
        StringBuffer sb = new StringBuffer("<div class=\"menuTree\">\r\n");
        renderNode(sb, root, true, tm, uri);
        sb.append("</div>\r\n");
        return sb.toString();
    }

    private void renderNode(StringBuffer sb, TreeNode node, boolean isRoot, TreeStateManager tm,
            String uri) throws UnsupportedEncodingException {
        // Leaves are never open; a folder is open when its id is in the session state.
        boolean open = isRoot || (node.isFolder() && tm.isOpen(node.getId()));
        String domId = escape(name + "_" + node.getId());
        sb.append("<div id=\"" + domId + "\">");
        String icon = open ? node.getIconSrcOpen() : node.getIconSrcClosed();
        boolean toggle = !isRoot && node.isFolder();
        // With no icon, a folder shows [-] or [+] as text, and the root or a leaf shows nothing.
        String img = icon != null ? "<img border=\"0\" src=\"" + escape(baseDirectory + icon) + "\">"
                : toggle ? (open ? "[-]" : "[+]") : "";
        if (toggle) {
            if (local) {
                sb.append("<a href=\"#\" onclick=\"var b=document.getElementById('" + domId
                        + "_children');b.style.display=b.style.display=='none'?'block':'none';return false;\">");
            } else {
                // The parameters are URL-encoded first and the whole href escaped after, so for
                // tree MenuTree and node docs the page gets
                // /index.faces?treeName=MenuTree&amp;nodeId=docs.
                sb.append("<a href=\"" + escape(uri + "?" + TreeStateManager.PARAM_TREE + "="
                        + URLEncoder.encode(name, "UTF-8") + "&" + TreeStateManager.PARAM_NODE + "="
                        + URLEncoder.encode(node.getId(), "UTF-8")) + "\">");
            }
            sb.append(img + "</a>");
        } else {
            sb.append(img);
        }
        // Popups are written only for leaves.
        TreePopup popup = node.isFolder() ? null : node.getPopup();
        if (node.getAction() == null) {
            sb.append(escape(node.getName()));
        } else {
            sb.append("<a href=\"" + escape(node.getAction()) + "\"");
            if (node.getTarget() != null)
                sb.append(" target=\"" + escape(node.getTarget()) + "\"");
            if (popup != null)
                sb.append(" oncontextmenu=\"document.getElementById('" + domId
                        + "_popup').style.display='block';return false;\"");
            sb.append(">" + escape(node.getName()) + "</a>");
        }
        if (popup != null) {
            sb.append("<div id=\"" + domId + "_popup\" style=\"display:none\">");
            for (int i = 0; i < popup.size(); i++) {
                sb.append("<a href=\"" + escape(popup.getItemAction(i)) + "\">"
                        + escape(popup.getItemName(i)) + "</a><br>");
            }
            sb.append("</div>");
        }
        // A local folder writes its closed children hidden so the onclick can show them; in a tree
        // that isn't local, a closed folder writes none.
        if (open || (local && node.isFolder())) {
            sb.append("\r\n<div id=\"" + domId + "_children\" style=\"margin-left:16px;display:"
                    + (open ? "block" : "none") + "\">\r\n");
            Vector children = node.getChildren();
            for (int i = 0; i < children.size(); i++) {
                renderNode(sb, (TreeNode) children.elementAt(i), false, tm, uri);
            }
            sb.append("</div>");
        }
        sb.append("</div>\r\n");
    }

    private static String escape(String text) {
        if (text == null)
            return "";
        // The ampersand goes first so the entities made below are not escaped again: a<"b" becomes
        // a&lt;&quot;b&quot;.
        text = ExtString.replace(text, "&", "&amp;");
        text = ExtString.replace(text, "<", "&lt;");
        text = ExtString.replace(text, ">", "&gt;");
        return ExtString.replace(text, "\"", "&quot;");
    }
}

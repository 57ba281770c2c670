/*
 * Renders a JSF menu tree from a two-dimensional String array of node rows and keeps one built
 * Tree per root id in a session Hashtable under "CCMS_MENU_TREE". On each render, encodeEnd copies
 * the tag attributes into fields, reuses the cached tree for the current rootId or builds and
 * stores a new one, has TreeStateManager process the current request, then writes the tree's HTML.
 * The fields are refilled from the attributes on every render. The steps must run in that order,
 * because building and rendering read those fields.
 */
package business.pub.tag;

import base.logger.SimpleLogger;

import business.jsf.pub.Util;
import business.pub.tree.Tree;
import business.pub.tree.TreeNode;
import business.pub.tree.TreePopup;
import business.pub.tree.TreeStateManager;
import business.pub.util.TestDataStat;

import java.io.IOException;
import java.util.Hashtable;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MenuTreeComponent extends UIOutput {
    /**
     * Used both as the Tree's name and as the TreeStateManager key, so trees for every root id
     * share one state entry in the session.
     */
    private String TREE_NAME = "MenuTree";

    //Tree其他属性
    private String baseSrcDir;
    private String closedIcon;
    private String leafIcon;
    private String local;
    private static SimpleLogger mLogger = SimpleLogger.getLogger(MenuTreeComponent.class);
    private Tree menuTree;
    private String nodeSubmitForm;
    private String openIcon;

    //根对象属性
    private String rootCloseIcon;
    private String rootId;
    private String rootName;
    private String rootOpenIcon;
    private String targetName;
    private String needPopup;
    private String aaMenuItem[][];
    private String aaPopupItem[][];

    /**
     * Each row is read by column: 0 id, 1 name, 2 parent id, 3 action, 4 "true" for a node with
     * children, 5 open icon, 6 closed icon, 7 target. Every row needs at least eight entries, or
     * indexing throws. Parents are looked up in the tree built so far, so a parent row must come
     * before its children.
     */
    private void addTreeNode(Tree tree, TreeNode root,String aaItem[][],TreePopup pop)
    {
        if(aaItem == null||aaItem.length ==0){
            mLogger.warn("No node data.");
            return;
        }
        String nodeId,nodeName,pId,action;
        TreeNode parentNode = null,currNode = null;
        String iconOpen,iconClose,target;
        boolean bLeaf;
        for(int i = 0;i < aaItem.length;i++){
            nodeId = aaItem[i][0];
            nodeName = aaItem[i][1];
            pId = aaItem[i][2];
            action = aaItem[i][3];
            // A null or blank action falls back to the nodeSubmitForm attribute.
            if(action == null|| action.trim().length() ==0){
                action = nodeSubmitForm;
            }
            // Only "true", in any case, makes a folder node. Null or any other text makes a leaf.
            if(aaItem[i][4] !=null && aaItem[i][4].equalsIgnoreCase("true"))
                bLeaf = false;
            else
                bLeaf = true;
            iconOpen = aaItem[i][5];
            // Only null falls back to a default icon. An empty string is passed through as the
            // icon.
            if(iconOpen == null){
                if(bLeaf)
                    iconOpen = leafIcon;
                else
                    iconOpen = openIcon;
            }
            iconClose = aaItem[i][6];
            if(iconClose == null){
                if(bLeaf)
                    iconClose = leafIcon;
                else
                    iconClose = closedIcon;
            }
            target = aaItem[i][7];
            if(target == null)
                target = targetName;
            // If no node with this id exists yet, the node is attached to the root. For example, a
            // row with parent "B" that comes before B's own row ends up at top level.
            parentNode = tree.findNode(pId);
            
            if(parentNode == null)
                parentNode = root;
            mLogger.debug("adding node [" + nodeId + "]\r\n");
            // The folder flag is the inverse of bLeaf.
            currNode = parentNode.addChild(nodeId,nodeName,action,iconOpen,iconClose,!bLeaf,target);
            mLogger.debug("add Node id[" + nodeId + "] to parent Node ["+parentNode.getId() + "] in Tree [" +parentNode.getTree()+ "]");
        
            //Add Popup menu item.if only leaf node and set the need popup
            if(needPopup != null && pop != null)
            {
                if(needPopup.equals("1") && bLeaf)
                    currNode.setPopup(pop);
            }
            else{
                mLogger.debug("don't need to popup(" + needPopup + "), or popup item is null.");
            }  
        }
    }

    /**
     * Replaces the menuTree field with a freshly built tree. The tree is local unless the "local"
     * attribute is exactly "false". The caller is responsible for putting the tree into the
     * session map.
     */
    private void createMenuTree(){       
        TreeNode root = new TreeNode(rootId,rootName);
        root.setIconSrcClosed(rootCloseIcon);
        root.setIconSrcOpen(rootOpenIcon);
        boolean isLocal = true;
        if(local != null && local.equals("false"))
            isLocal = false;
        TreePopup pop = null;
        // Popup rows use column 0 and column 1. With no popup rows, pop stays null, and no node
        // gets a popup.
        if(aaPopupItem != null && aaPopupItem.length >0){
            pop = new TreePopup("popups");
            for(int i = 0;i < aaPopupItem.length;i++){
                pop.addPopupItem(aaPopupItem[i][0], aaPopupItem[i][1]);
            }
        }
        menuTree = new Tree(TREE_NAME,root,isLocal);                     
        if (baseSrcDir!=null) {
            menuTree.setBaseDirectory(baseSrcDir);
        }
        mLogger.debug("Tree: " + menuTree + " rootid: " + menuTree.getRootNode().getId() );                
        addTreeNode(menuTree,root,aaMenuItem,pop);
        
        HttpSession session = (HttpSession) javax.faces.context.FacesContext.getCurrentInstance()
	            .getExternalContext().getSession(true);
        // Runs after every build, with the shared TREE_NAME, whichever root id was built.
        TreeStateManager.clearSession(session,TREE_NAME);        
    }
    
    public void encodeEnd(FacesContext context)throws java.io.IOException {	
        TestDataStat stat = new TestDataStat("customTag:menuTree");
        stat.start();
        mLogger.debug("begin rendering the Menu Tree");
        ResponseWriter writer = context.getResponseWriter();
         //get the needed paramaters
        getTagValues();
        //get the menu tree from session or create it if not initialized.
        getMenuTree();
        HttpSession session = (HttpSession) javax.faces.context.FacesContext.getCurrentInstance()
            .getExternalContext().getSession(true);
        // processState runs before renderTree, so changes carried by this request show up in the
        // HTML written during the same render.
        TreeStateManager tm = TreeStateManager.getInstance(session, TREE_NAME);
        //processState: get node id from request info,and update it's state
        tm.processState((HttpServletRequest)javax.faces.context.FacesContext.getCurrentInstance().getExternalContext().getRequest());
        
        renderTree(writer);
        stat.end(0);
    }
    
    /**
     * The menu rows are read only when a tree is built. Once a tree for rootId is cached, changes
     * to the bound value don't appear until the session map loses that entry. With a null rootId,
     * nothing is cached, so the tree is rebuilt on every render.
     */
    private void getMenuTree() {
        menuTree = getMenuTreeFromSession(rootId);
        if(menuTree != null){
            mLogger.debug("Find the Menu Tree in the Session.");            
            TreeNode root = menuTree.getRootNode();
            // The tree is rebuilt and replaces the map entry when the cached tree's root id
            // differs from rootId.
            if(!root.getId().equals(rootId)){
                mLogger.info("The menu tree in the Session is for Root[" + root.getId() + "],need to create a new one.");
                createMenuTree();
                setMenuTreeToSession(rootId,menuTree);
            }
        }
        else{
            mLogger.debug("create a new Menu Tree.");
            createMenuTree();
            setMenuTreeToSession(rootId,menuTree);
        }
    }
    
    /**
     * Returns null when the session map is absent, when rootId is null, or when the map has no
     * entry for rootId.
     */
    private Tree getMenuTreeFromSession(String rootId) {
        Tree tree = null;
        Hashtable hTree = (Hashtable) Util.getSessionAttr("CCMS_MENU_TREE");
        if(hTree != null && rootId != null && hTree.containsKey(rootId)){
            tree = (Tree) hTree.get(rootId);
        }            
        return tree;
    }
    /**
     * The menu rows come from the component value, and the popup rows from the "popupItem"
     * attribute. Both must resolve to String[][], so they are normally value-binding expressions
     * rather than literal text.
     */
    private void getTagValues() {
        rootId =(String)getAttributes().get("rootId");
        rootName= (String) getAttributes().get("rootName");
        baseSrcDir =(String) getAttributes().get("baseSrcDir");        
        rootOpenIcon = (String) getAttributes().get("rootOpenIcon");
        rootCloseIcon= (String) getAttributes().get("rootCloseIcon");
        openIcon= (String) getAttributes().get("openIcon");
        closedIcon= (String) getAttributes().get("closedIcon");
        local= (String) getAttributes().get("local");
        targetName = (String) getAttributes().get("targetName");
        leafIcon= (String) getAttributes().get("leafIcon");
        nodeSubmitForm = (String) getAttributes().get("nodeSubmitForm");        
        aaMenuItem = (String[][])getValue();
        needPopup = (String) getAttributes().get("needPopup");     
        aaPopupItem = (String[][])getAttributes().get("popupItem");
        if(mLogger.isDebugLevel()){
            StringBuffer sbLog = new StringBuffer("Get Menu Tree Nodes:");
            if(aaMenuItem != null){
                for(int i=0;i<aaMenuItem.length;i++){
                    // The inner loop takes its bound from the first row, so this debug dump
                    // assumes every row has the same width.
                    for(int j=0;j<aaMenuItem[0].length;j++){
                       sbLog.append(aaMenuItem[i][j] + " | ");
                    }
                    sbLog.append("\r\n");
                }
            }  
            mLogger.debug(sbLog.toString());
            // The buffer is emptied so it can be reused for the popup dump.
            sbLog.delete(0, sbLog.length());
            if(aaPopupItem != null){
                for(int i=0;i<aaPopupItem.length;i++){
                    for(int j=0;j<aaPopupItem[0].length;j++){
                       sbLog.append(aaPopupItem[i][j] + " | ");
                    }
                    sbLog.append("\r\n");
                }        
            }
            mLogger.debug(sbLog.toString());
        }
    }
    
    /**
     * The tree's HTML string is written as-is. Any exception is printed and swallowed, so
     * encodeEnd still reaches stat.end.
     */
    private void renderTree(ResponseWriter writer) {
        try {
            if(menuTree != null){                
                HttpServletRequest request = (HttpServletRequest) javax.faces.context.FacesContext.getCurrentInstance().getExternalContext().getRequest();
                writer.write(menuTree.renderTree(request));
            }
            else{
                writer.write("No Menu Item.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Does nothing when either argument is null. Otherwise it creates the map on first use and
     * re-sets the attribute each time, so that a newly created map reaches the session. Each root
     * id holds one tree, and a later put replaces it.
     */
    private void setMenuTreeToSession(String rootId, Tree tree) {
        if(rootId==null||tree == null)
            return;
        Hashtable hTree = (Hashtable) Util.getSessionAttr("CCMS_MENU_TREE");
        if(hTree==null)
            hTree = new Hashtable();        
        hTree.put(rootId,tree);
        Util.setSessionAttr("CCMS_MENU_TREE", hTree);
    }
}

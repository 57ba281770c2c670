/*
 * JSP tag handler that creates the "menuTree" component and copies its string attributes onto it.
 * Each attribute holding a value reference becomes a ValueBinding, evaluated whenever the
 * component reads it. Any other attribute is stored as literal text. Attributes left unset are not
 * copied, and release clears every field so a reused handler starts empty.
 */
package business.pub.tag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

/**
 * Every field holds the raw text of the matching tag attribute, either a literal or a value
 * expression.
 */
public class MenuTreeTag extends UIComponentTag {

    private String baseSrcDir;
    private String closedIcon;
    private String leafIcon;
    private String local;
    private String nodeSubmitForm;
    private String openIcon;
    
    //根对象属性
    private String rootCloseIcon;
    private String rootId;
    private String rootName;
    private String rootOpenIcon;
    private String targetName;
    /**
     * Holds the menu rows expression, which is stored under "value" so that getValue on the
     * component resolves it.
     */
    private String value;
    private String needPopup;
    /**
     * Must name something that evaluates to a String[][] of popup rows. A literal would reach the
     * component as a plain String.
     */
    private String popupItem;

    public MenuTreeTag(){
    }

    public String getBaseSrcDir() {
        return baseSrcDir;
    }

    public String getClosedIcon() {
        return closedIcon;
    }

    /**
     * The type the JSF application uses to create the component, so it has to be registered under
     * this exact name.
     */
    public String getComponentType() {
    	return "menuTree";
    }
    
    public String getLeafIcon() {
        return leafIcon;
    }

    public String getLocal() {
        return local;
    }

    public String getNeedPopup() {
        return needPopup;
    }

    public String getNodeSubmitForm() {
        return nodeSubmitForm;
    }
    public String getOpenIcon() {
        return openIcon;
    }

    public String getPopupItem() {
        return popupItem;
    }

    /**
     * A null renderer type makes the component render through its own encode methods.
     */
    public String getRendererType()
    {   
        return null;
    }

    public String getRootCloseIcon() {
        return rootCloseIcon;
    }

    public String getRootId() {
        return rootId;
    }

    public String getRootName() {
        return rootName;
    }

    public String getRootOpenIcon() {
        return rootOpenIcon;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getValue() {
        return value;
    }

    /**
     * Resets every attribute field after the superclass release, so that a pooled handler does not
     * carry values into its next tag.
     */
    public void release() {
        super.release();
        this.rootId = null;
        this.rootName = null;
        this.baseSrcDir = null;
        this.rootOpenIcon = null;
        this.rootCloseIcon = null;
        this.openIcon = null;
        this.closedIcon = null;
        this.targetName = null;
        this.local = null;
        this.leafIcon = null;
        this.value = null;
        this.nodeSubmitForm = null;
        this.needPopup = null;
        this.popupItem = null;
    }

    public void setBaseSrcDir(String baseSrcDir) {
        this.baseSrcDir = baseSrcDir;
    }

    public void setClosedIcon(String closedIcon) {
        this.closedIcon = closedIcon;
    }

    public void setLeafIcon(String leafIcon) {
        this.leafIcon = leafIcon;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setNeedPopup(String needPopup) {
        this.needPopup = needPopup;
    }

    public void setNodeSubmitForm(String nodeSubmitForm) {
        this.nodeSubmitForm = nodeSubmitForm;
    }

    public void setOpenIcon(String openIcon) {
        this.openIcon = openIcon;
    }

    public void setPopupItem(String popupItem) {
        this.popupItem = popupItem;
    }

    /**
     * The property names used here are the attribute keys that MenuTreeComponent.getTagValues
     * reads. Renaming one on either side silently leaves that attribute null.
     */
    protected void setProperties(UIComponent component)
    {
    	super.setProperties(component);
        FacesContext context = FacesContext.getCurrentInstance();
        setPropertiesValue(context,component,"rootId",this.rootId);
        setPropertiesValue(context,component,"rootName",this.rootName);
        setPropertiesValue(context,component,"baseSrcDir",this.baseSrcDir);
        setPropertiesValue(context,component,"rootOpenIcon",this.rootOpenIcon);
        setPropertiesValue(context,component,"rootCloseIcon",this.rootCloseIcon);
        setPropertiesValue(context,component,"openIcon",this.openIcon);
        setPropertiesValue(context,component,"closedIcon",this.closedIcon);
        setPropertiesValue(context,component,"targetName",this.targetName);
        setPropertiesValue(context,component,"local",this.local);
        setPropertiesValue(context,component,"value",this.value);
        setPropertiesValue(context,component,"leafIcon",this.leafIcon);
        setPropertiesValue(context,component,"nodeSubmitForm",this.nodeSubmitForm);
        //Popup Menu
        setPropertiesValue(context,component,"needPopup",this.needPopup);
        setPropertiesValue(context,component,"popupItem",this.popupItem);
    }
    
    /**
     * Null values are skipped, so the component attribute stays absent. For example,
     * rootId="#{bean.root}" becomes a ValueBinding, while rootId="home" is stored as the String
     * "home".
     */
    private void setPropertiesValue(FacesContext context,UIComponent component,String property,String value){
        if(value != null) {
            if (UIComponentTag.isValueReference(value)) {
                ValueBinding vb = context.getApplication().createValueBinding(value);
                component.setValueBinding(property, vb);
            } else {
                component.getAttributes().put(property, value);               
            }
        }
    }

    public void setRootCloseIcon(String rootCloseIcon) {
        this.rootCloseIcon = rootCloseIcon;
    }
    
    public void setRootId(String rootId) {
        this.rootId = rootId;
    }
    
    public void setRootName(String rootName) {
        this.rootName = rootName;
    }
    
    public void setRootOpenIcon(String rootOpenIcon) {
        this.rootOpenIcon = rootOpenIcon;
    }
    
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * JSP tag handler that passes eleven string attributes to a component of type "MultiCheck". The
 * container calls the setters, setProperties copies each non-null value onto the component, and
 * release clears the values so a reused handler starts empty. A value written as an expression
 * becomes a value binding on the component; any other text is stored as a plain attribute.
 * getRendererType returns null, so no separate renderer is named.
 */
package business.pub.tag;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class MultiCheckTag extends UIComponentTag {

    public String getAlign() {
        return align;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getBorder() {
        return border;
    }

    public String getCellpadding() {
        return cellpadding;
    }

    public String getCellspacing() {
        return cellspacing;
    }

    public String getCols() {
        return cols;
    }

    /**
     * Component type the application resolves when this tag creates its component, so every
     * attribute below is copied onto an instance of that type.
     */
    @Override
	public String getComponentType() {
        return "MultiCheck";
    }

    public String getOptions() {
        return options;
    }

    /**
     * With a null renderer type, the component's own encode methods produce its markup.
     */
    @Override
	public String getRendererType() {
        return null;
    }

    public String getStyle() {
        return style;
    }

    public String getTableClass() {
        return tableClass;
    }

    public String getValue() {
        return value;
    }

    public String getWidth() {
        return width;
    }

    @Override
	public void release() {
        // Runs after the superclass release so that every attribute field goes back to null before
        // the handler is reused; a field left set would carry into the next tag served by this
        // instance.
        super.release();
        width = null;
        border = null;
        align = null;
        cellpadding = null;
        cellspacing = null;
        bgcolor = null;
        style = null;
        tableClass = null;
        value = null;
        options = null;
        cols = null;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public void setCellpadding(String cellpadding) {
        this.cellpadding = cellpadding;
    }

    public void setCellspacing(String cellspacing) {
        this.cellspacing = cellspacing;
    }

    public void setCols(String cols) {
        this.cols = cols;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    @Override
	protected void setProperties(UIComponent component) {
        // The superclass call handles the standard tag attributes first. Each field is then copied
        // under a fixed property name, and that name must match the one the component looks up.
        super.setProperties(component);
        // The current FacesContext supplies the Application that builds value bindings in
        // setPropertiesValue.
        FacesContext context = FacesContext.getCurrentInstance();
        setPropertiesValue(context, component, "width", width);
        setPropertiesValue(context, component, "border", border);
        setPropertiesValue(context, component, "align", align);
        setPropertiesValue(context, component, "cellpadding", cellpadding);
        setPropertiesValue(context, component, "cellspacing", cellspacing);
        setPropertiesValue(context, component, "bgcolor", bgcolor);
        setPropertiesValue(context, component, "style", style);
        setPropertiesValue(context, component, "tableClass", tableClass);
        setPropertiesValue(context, component, "value", value);
        setPropertiesValue(context, component, "options", options);
        setPropertiesValue(context, component, "cols", cols);
    }

    /**
     * A null value is skipped, so an attribute missing from the page leaves the component
     * untouched. For example "#{bean.cols}" is an expression and becomes a binding evaluated
     * later, while "3" is put into the attribute map as the string "3".
     */
    private void setPropertiesValue(FacesContext context, UIComponent component, String property, String value) {
        if (value != null)
            if (isValueReference(value)) {
                ValueBinding vb = context.getApplication().createValueBinding(value);
                component.setValueBinding(property, vb);
            } else {
                component.getAttributes().put(property, value);
            }
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTableClass(String tableClass) {
        this.tableClass = tableClass;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Raw attribute text as written in the page; it is null until its setter runs and again after
     * release.
     */
    String align;
    String bgcolor;
    String border;
    String cellpadding;
    String cellspacing;
    String cols;
    String options;
    String style;
    String tableClass;
    String value;
    String width;
}

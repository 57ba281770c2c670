/*
 * Acts as a JSP tag handler for the "uploadTag" component, passing style, value and onfocus to it.
 * Each non-null attribute goes in as a value binding when it is a value reference, and as a
 * literal attribute otherwise. A null renderer type leaves rendering to the component itself.
 */
package business.pub.tag;

import com.sun.faces.util.Util;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class UploadTag extends UIComponentTag {
	/**
	 * @see javax.faces.webapp.UIComponentTag#getComponentType()
	 */
	public String getComponentType() {
		return "uploadTag";
	}

	/**
	 * @see javax.faces.webapp.UIComponentTag#getRendererType()
	 */
	public String getRendererType() {
		return null;
	}

	String style = null;

	public String getStyle() {
		return style;
	}

	public void setStyle(String t) {
		style = t;
	}
	
	
	String value = null;
	public String getValue(){
		return value;
	}
	public void setValue(String value){
		this.value = value;
	}
	
	String onfocus=null;
	public String getOnfocus(){
		return onfocus;
	}
	public void setOnfocus(String onfocus){
		this.onfocus = onfocus;
	}
	
	/**
	 * Clears style, value and onfocus so a reused tag handler starts fresh.
	 */
	public void release() {
		super.release();
		style = null;
		value=null;
		onfocus=null;
	}

	/**
	 * @param component
	 * @see javax.faces.webapp.UIComponentTag#setProperties(javax.faces.component.UIComponent)
	 */
	protected void setProperties(UIComponent component) {
		// The created component must be a UIInput, or the casts below throw.
		super.setProperties(component);
		setRealValue((UIInput) component, "style", style);
		setRealValue((UIInput) component, "value", value);
		setRealValue((UIInput) component, "onfocus", onfocus);
	}

	/**
	 * Null params are skipped, so an unset tag attribute never overwrites what the component
	 * already holds.
	 */
	protected void setRealValue(UIInput component, String key, String params) {
		if (params != null) {
			if (isValueReference(params)) {
				ValueBinding vb = Util.getValueBinding(params);
				component.setValueBinding(key, vb);
			} else {
				component.getAttributes().put(key, params);
			}
		}
	}

}

/*
 * Acts as a JSP tag handler that creates the "selectTreeTag" component and passes its string
 * attributes to it. setProperties stores each non-null attribute as a ValueBinding when it is a
 * value reference, and as a literal attribute-map entry otherwise. SelectTreeComponent reads them
 * back in the opposite order, attribute first. A null renderer type leaves decoding and encoding
 * to the component itself.
 */
package business.pub.tag;

import com.sun.faces.util.Util;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class SelectTreeTag extends UIComponentTag {
	/**
	 * @see javax.faces.webapp.UIComponentTag#getComponentType()
	 */
	public String getComponentType() {
		// JSF's application looks up the component class by this type string when the tag first
		// creates its component.
		return "selectTreeTag";
	}
	
	public String getOnchange() {
		return onchange;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	String onchange = null;
	
	public String getTree() {
		return tree;
	}

	public void setTree(String tree) {
		this.tree = tree;
	}

	String tree = null;

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	String onclick = null;
	
	/**
	 * @see javax.faces.webapp.UIComponentTag#getRendererType()
	 */
	public String getRendererType() {
		// With no renderer type, the component's own decode and encodeEnd do the work.
		return null;
	}
	
	String value = null;
	public String getValue(){
		return value;
	}
	public void setValue(String value){
		this.value = value;
	}
	
	String height=null;
	public String getHeight(){
		return height;
	}
	public void setHeight(String height){
		this.height = height;
	}
	
	String width=null;
	
	public String getWidth(){
		return width;
	}
	public void setWidth(String width){
		this.width = width;
	}
	
	String codebase=null;
	public String getCodebase(){
		return codebase;
	}
	public void setCodebase(String codebase){
		this.codebase=codebase;
	}
	
	String style = null;
	public String getStyle(){
		return style;
	}
	public void setStyle(String style){
		this.style = style;
	}
	
	String delay = null;	//自动生成树块延时时间，默认直接执行
	public String getDelay(){
		return delay;
	}
	public void setDelay(String delay){
		this.delay=delay;
	}
	
	/**
	 * Resets the attribute fields, because the container may reuse this handler for another tag
	 * occurrence.
	 */
	public void release() {
		super.release();
		onchange = null;
		onclick = null;
		value=null;
		height=null;
		width=null;
		codebase=null;
		style=null;
		delay=null;
	}
	/**
	 * @param component
	 * @see javax.faces.webapp.UIComponentTag#setProperties(javax.faces.component.UIComponent)
	 */
	protected void setProperties(UIComponent component) {
		// The superclass applies the standard tag attributes first. The cast below requires the
		// created component to be a UIInput.
		super.setProperties(component);
		setRealValue((UIInput) component, "onchange", onchange);
		// The tree attribute is expected to be a value reference resolving to String[][], since
		// that is what encodeEnd casts it to.
		setRealValue((UIInput) component, "tree", tree);
		setRealValue((UIInput) component, "onclick", onclick);
		setRealValue((UIInput) component, "value", value);
		setRealValue((UIInput) component, "width", width);
		setRealValue((UIInput) component, "height", height);
		setRealValue((UIInput) component, "codebase", codebase);	
		setRealValue((UIInput) component, "style", style);
		setRealValue((UIInput) component, "delay", delay);
	}
	
	/**
	 * A null param leaves the component untouched. A value reference becomes a ValueBinding under
	 * the key, and any other string is stored literally in the attribute map.
	 */
	protected void setRealValue(UIInput component,String key,String params){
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

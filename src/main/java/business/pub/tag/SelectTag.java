/*
 * JSP tag handler for the select components. The container sets seven attribute strings,
 * setProperties copies each non-null one onto the created UIInput, and release resets them for
 * reuse. setRealValue turns an expression into a value binding built by Util.getValueBinding and
 * stores any other text as a plain attribute, which is where the component's getRealValue looks
 * first.
 */
package business.pub.tag;

import com.sun.faces.util.Util;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class SelectTag extends UIComponentTag {

	public SelectTag() {
		disable = null;
		style = null;
		css_class = null;
		onchange = null;
		onclick = null;
		options = null;
		value = null;
	}

	public String getComponentType() {
		return "selectTag";
	}

	public String getCss_class() {
		return css_class;
	}

	public String getDisable() {
		return disable;
	}

	public String getOnchange() {
		return onchange;
	}

	public String getOnclick() {
		return onclick;
	}

	public String getOptions() {
		return options;
	}

	public String getRendererType() {
		return null;
	}

	public String getStyle() {
		return style;
	}

	public String getValue() {
		return value;
	}

	public void release() {
		super.release();
		disable = null;
		style = null;
		css_class = null;
		onchange = null;
		onclick = null;
		options = null;
		value = null;
	}

	public void setCss_class(String css_class) {
		this.css_class = css_class;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	/**
	 * The casts require the component created for this tag to be a UIInput; any other type throws
	 * ClassCastException.
	 */
	protected void setProperties(UIComponent component) {
		super.setProperties(component);
		setRealValue((UIInput) component, "style", style);
		setRealValue((UIInput) component, "disable", disable);
		setRealValue((UIInput) component, "css_class", css_class);
		setRealValue((UIInput) component, "onchange", onchange);
		// SelectComponent reads options only through a binding, so this attribute takes effect
		// there only when it is written as an expression.
		setRealValue((UIInput) component, "options", options);
		setRealValue((UIInput) component, "onclick", onclick);
		setRealValue((UIInput) component, "value", value);
	}

	/**
	 * For example, "#{bean.items}" becomes a binding under name that is evaluated at render time,
	 * while "color:red" is stored as that text; a null value leaves the component unchanged.
	 */
	protected void setRealValue(UIInput input, String name, String value) {
		if (value == null)
			return;
		if (UIComponentTag.isValueReference(value)) {
			ValueBinding vb = Util.getValueBinding(value);
			input.setValueBinding(name, vb);
		} else {
			input.getAttributes().put(name, value);
		}
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * Page attribute text, null until set and again after release.
	 */
	String disable;
	String style;
	String css_class;
	String onchange;
	String onclick;
	String options;
	String value;
}

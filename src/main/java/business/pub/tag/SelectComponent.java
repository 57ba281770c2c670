/*
 * Input component that renders itself as a single-choice HTML select and reads the chosen option
 * back from the request. encodeEnd gets the current value and the display attributes, the latter
 * through getRealValue, and passes them to createView, which builds the markup as one string.
 * Options arrive as a two-dimensional String array of value and label pairs. decode takes the
 * request parameter named by the client id, which is also the select's name, and stores it as the
 * submitted value for conversion and validation.
 */
package business.pub.tag;

import base.logger.SimpleLogger;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

public class SelectComponent extends UIInput {

	/**
	 * Shared logger, also used by subclasses, for failures that encodeEnd and getRealValue catch
	 * rather than throw.
	 */
	protected static SimpleLogger mLogger = SimpleLogger.getLogger(SelectComponent.class);
            
	/**
	 * Throws NullPointerException with a message when either argument is null, before any request
	 * access.
	 */
	protected void assertValidInput(FacesContext context, UIComponent component) {
		if (context == null)
			throw new NullPointerException("context should not be null");
		
		if (component == null)
			throw new NullPointerException("component should not be null");
	}

	/**
	 * Each row of aaData holds the value at index 0 and the label at index 1. Attributes with null
	 * or blank text are left out, and any non-blank disable adds the bare disabled flag. For
	 * example, value "b" with rows {"a","A"} and {"B","Bee"} marks the second option selected,
	 * because the match ignores case.
	 */
	public String createView(String[][] aaData
			,String value,String onchange,String onclick
			,String style,String css_class ,String disable,String id,String name) {
		StringBuffer sbResult = new StringBuffer();
		sbResult.append("<select ");
		sbResult.append("id=\"");sbResult.append(id);sbResult.append("\" ");	
		sbResult.append("name=\"");sbResult.append(name);sbResult.append("\" ");	
		if (onchange != null && onchange.trim().length() > 0) {sbResult.append("onchange=\"");sbResult.append(onchange);sbResult.append("\" ");}
		if (onclick != null && onclick.trim().length() > 0) {sbResult.append("onclick=\"");sbResult.append(onclick);sbResult.append("\" ");}
		if (style != null && style.trim().length() > 0) {sbResult.append("style=\"");sbResult.append(style);sbResult.append("\" ");}
	    if (disable!=null && disable.trim().length()>0) { sbResult.append("disabled ");}
		if (css_class != null && css_class.trim().length() > 0) {sbResult.append("class=\"");sbResult.append(css_class);sbResult.append("\" ");}
		sbResult.append(">");
		if (aaData != null) {
			for (int i = 0; i < aaData.length; i++) {
				sbResult.append("<option ");
				sbResult.append("value=\"");sbResult.append(escapeHtml(aaData[i][0]));sbResult.append("\" ");	
				if (aaData[i][0].equalsIgnoreCase(value)) {
					sbResult.append(" selected ");
				}
				sbResult.append(">");
				sbResult.append(escapeHtml(aaData[i][1]));
			}
		} else {
			// Without an options table the select still renders, holding one empty-value option
			// labelled NULL.
			sbResult.append("<option value=\"\">NULL</option>");
		}
		sbResult.append("</select>");
		return new String(sbResult);
	} 

	/**
	 * Replaces the five characters that are special in HTML text and attribute values with
	 * entities, so "a<b" becomes "a&lt;b"; null is returned unchanged.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void decode(FacesContext context) {

		assertValidInput(context, this);
		String clientId = getClientId(context);

		Map requestMap = context.getExternalContext().getRequestParameterMap();
		// A missing parameter leaves the submitted value unset, so the component keeps its current
		// value.
		String newValue = (String) requestMap.get(clientId);

		// Set the submittedValue for process validation.
		if (null != newValue) {
			setSubmittedValue(newValue);
		}
	}

	public void encodeEnd(FacesContext context) throws IOException {
		try {
			String id = getClientId(context);
			// getValue prefers the submitted value, so after a failed validation the user's own
			// choice is shown again.
			Object obj = getValue(this);
			// A non-String value is turned into text for the comparison in createView; for
			// example, an Integer 3 becomes "3".
			if (obj != null && !obj.getClass().getName().equals(String.class.getName()))
				obj = obj.toString();
			String value = (String) obj;
			// The name equals the client id because decode looks up the submitted value by that
			// id.
			String name = id;

			String style = (String) getRealValue("style", this, context);
			String disable = (String) getRealValue("disable", this, context);
			String css_class = (String) getRealValue("css_class", this, context);
			String onchange = (String) getRealValue("onchange", this, context);
			String onclick = (String) getRealValue("onclick", this, context);
			// The options must resolve to String[][]; any other type fails the cast and ends in
			// the catch below.
			String[][] aaData = (String[][]) getRealValue("options", this, context);
			ResponseWriter out = context.getResponseWriter();
			out.write(createView(aaData, value, onchange, onclick,
					style, css_class, disable, id, name));
		} catch (Exception ex) {
			// Failures are logged and not rethrown; when one happens before the write, the page
			// gets no select at all.
			mLogger.error("encodeEnd fail", ex);
		}
	}
	
	/**
	 * Looks up an attribute, falling back to its value binding; "options" is
	 * always read through the binding.
	 */
	protected Object getRealValue(String name, UIComponent component, FacesContext context) {
		if (name!=null) { 
			try {
				Object obj = null;
				// Options skip the attribute map, so only a value binding can supply the option
				// table; a literal options string stored as an attribute is ignored.
				if (!name.equalsIgnoreCase("options"))
					obj = component.getAttributes().get(name);
				if (obj != null) {
					return obj;
				} else {
					ValueBinding _vb = component.getValueBinding(name);
					// When there is neither an attribute nor a binding, null is returned, and
					// createView treats null as the attribute being absent.
					if (_vb == null)
						return null;
					return _vb.getValue(context);
				}
			} catch (Exception ex) {
				// Evaluation errors are logged and the method falls through to return null.
				mLogger.error("getRealValue fail", ex);
			}
		}
		return null;
	}
	
	/**
	 * Returns the submitted value first, then the component's stored value, so a pending user
	 * entry wins over the model.
	 */
	protected Object getValue(UIComponent component) {
		Object value = null;
		if (component instanceof UIInput) {
			value = ((UIInput) component).getSubmittedValue();
		}
		
		if (null != value)
			return value;
		
		if (component instanceof ValueHolder) {
			value = ((ValueHolder) component).getValue();
		}
		return value;
	}
}

/*
 * Multiple-choice version of SelectComponent that carries the chosen keys as one string joined by
 * the separator "[|~^~|]". decode joins all request values for the client id with that separator
 * and stores the result as the submitted value. encodeEnd reads the parent's attributes plus size
 * and passes the joined value to createView, which splits it again to mark each chosen option. The
 * separator string must stay identical in decode and createView.
 */
package business.pub.tag;

import base.util.ExtString;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.servlet.http.HttpServletRequest;

public class SelectMutilComponent extends SelectComponent {
	/**
	 * Builds a select with the multiple flag and an optional size. Unlike the parent, a null
	 * options table gives an empty select with no placeholder option.
	 */
	public String createView(String[][] aaData, String size
			,String value,String onchange,String onclick
			,String style,String css_class ,String disable,String id,String name) {
		StringBuffer sbResult = new StringBuffer();
		
		sbResult.append("<select multiple ");
		sbResult.append("id=\"");sbResult.append(id);sbResult.append("\" ");	
		sbResult.append("name=\"");sbResult.append(name);sbResult.append("\" ");	
		if (onchange != null && onchange.trim().length() > 0) {sbResult.append("onchange=\"");sbResult.append(onchange);sbResult.append("\" ");}
		if (onclick != null && onclick.trim().length() > 0) {sbResult.append("onclick=\"");sbResult.append(onclick);sbResult.append("\" ");}
		if (style != null && style.trim().length() > 0) {sbResult.append("style=\"");sbResult.append(style);sbResult.append("\" ");}
		if (size != null && size.trim().length() > 0) {sbResult.append("size=\"");sbResult.append(size);sbResult.append("\" ");}
		
	    if (disable!=null && disable.trim().length()>0) { sbResult.append("disabled ");}
		if (css_class != null && css_class.trim().length() > 0) {sbResult.append("class=\"");sbResult.append(css_class);sbResult.append("\" ");}
		sbResult.append(">");
		
		if (aaData != null) {
			String[] aData = null;
			// A null or blank value selects nothing; otherwise the value is split with the
			// separator that decode joins on.
			if (value != null && value.trim().length()>0) {
				aData = ExtString.split(value, "[|~^~|]","");  
			}
			for (int i = 0; i < aaData.length; i++) {
				sbResult.append("<option ");
				sbResult.append("value=\"");sbResult.append(escapeHtml(aaData[i][0]));sbResult.append("\" ");	
				// Each option key is compared, ignoring case, with every chosen key. If the split
				// gives "a" and "c", rows a, b and c render with a and c selected.
				if (aData != null) {
					for (int j=0;j<aData.length;j++) {
						if (aaData[i][0].equalsIgnoreCase(aData[j])) {
							sbResult.append(" selected ");
						}
					}
				}
				sbResult.append(">");
				sbResult.append(escapeHtml(aaData[i][1]));
			}
		} 
		sbResult.append("</select>");
		
		return new String(sbResult);
	}

	/**
	 * The parent's escapeHtml is private and not visible here, so this class keeps its own copy,
	 * which must be kept in step with it.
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

		HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
		// A multiple select sends one parameter per chosen option under the same name, so every
		// value is read.
		String[] aNewValue = request.getParameterValues(clientId);
		String newValue = null;
		if (aNewValue!= null) {
			// Join the selected values with the separator createView splits on.
			StringBuffer sbTemp = new StringBuffer();
			// The separator goes only between entries; for example {"a","c"} gives "a[|~^~|]c" and
			// {"a"} gives "a".
			for (int i=0;i<aNewValue.length;i++) {
				sbTemp.append(aNewValue[i]);
				if (i<aNewValue.length-1) {
					sbTemp.append("[|~^~|]");
				}
			}
			// An array holding one empty string leaves the buffer empty and newValue null, so
			// nothing is submitted.
			if (sbTemp.length() > 0)
				newValue = new String(sbTemp);
		} else {
			newValue = request.getParameter(clientId);
			// Browsers send nothing for a select with no option chosen, which clears the selection,
			// nor for a disabled one, which keeps it.
			String disable = (String) getRealValue("disable", this, context);
			if (newValue == null && (disable == null || disable.trim().length() == 0))
				newValue = "";
		}

		// Set the submittedValue for process validation.
		if (null != newValue) {
			setSubmittedValue(newValue);
		}
	}

	public void encodeEnd(FacesContext context) throws IOException {
		try {
			String id = getClientId(context);
			
			// The cast expects a String such as the joined keys; a value of another type throws
			// here and is caught below.
			String value = (String)getValue(this);
			String name = id;

			String style = (String) getRealValue("style", this, context);
			String disable = (String) getRealValue("disable", this, context);
			String css_class = (String) getRealValue("css_class", this, context);
			String onchange = (String) getRealValue("onchange", this, context);
			String onclick = (String) getRealValue("onclick", this, context);
			// Read like the other attributes, as a literal or through a binding; createView writes
			// it only when non-blank.
			String size = (String) getRealValue("size", this, context);
			String[][] aaData = (String[][]) getRealValue("options", this, context);

			ResponseWriter out = context.getResponseWriter();
			out.write(createView(aaData, size, value, onchange, onclick,
					style, css_class, disable, id, name));
		} catch (Exception ex) {
			// As in the parent, the failure is logged and the select is not written.
			mLogger.error("encodeEnd fail", ex);
		}
	}
}

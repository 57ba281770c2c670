/*
 * Tag handler for the multiple select, which reuses SelectTag's seven attributes and adds size;
 * its component type is "selectMutilTag".
 */
package business.pub.tag;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;

public class SelectMutilTag extends SelectTag {

	public SelectMutilTag() {
		size = null;
	}

	public String getComponentType() {
		return "selectMutilTag";
	}

	public String getRendererType() {
		return null;
	}

	public String getSize() {
		return size;
	}

	public void release() {
		super.release();
		size = null;
	}

	protected void setProperties(UIComponent component) {
		super.setProperties(component);
		// Runs after the inherited copy so that size joins the other attributes; a null size is
		// skipped.
		setRealValue((UIInput) component, "size", size);
		
	}

	public void setSize(String size) {
		this.size = size;
	}

	String size;
}

/*
 * JSP tag handler that creates the "htmlTag" component and passes its single value attribute to
 * it, either as a value binding for #{...} expressions or as a plain attribute otherwise. No
 * renderer type is set, so the component writes itself.
 */
package business.pub.tag;

import com.sun.faces.util.Util;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class HtmlTag extends UIComponentTag
{
  String value = null;
  public String getComponentType()
  {
    return "htmlTag";
  }
  public String getRendererType() {
    return null;
  }
  public String getValue() {
    return this.value;
  }
  public void release() {
    super.release();
    this.value = null;
  }
  protected void setProperties(UIComponent component) {
    super.setProperties(component);

    setRealValue(component, "value", this.value);
  }

  // Value expressions become bindings; anything else is stored as a plain attribute.
  private void setRealValue(UIComponent input, String name, String value) {
    // Skipping null leaves the component's value unset when the tag omits it.
    if (value != null) {
      if (UIComponentTag.isValueReference(value)) {
        ValueBinding valueBinding = Util.getValueBinding(value);
        input.setValueBinding(name, valueBinding);
      } else {
        input.getAttributes().put(name, value);
      }
    }
  }
  public void setValue(String value) {
    this.value = value;
  }
}

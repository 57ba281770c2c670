/*
 * Tag handler that creates components of type "dataTag" and passes its two string attributes,
 * value and var_name, to them. setProperties is where the transfer happens. An attribute written
 * as a value expression becomes a value binding on the component, and any other text is stored as
 * a plain attribute. release clears both fields so that the handler can be reused.
 */
package business.pub.tag;

import com.sun.faces.util.Util;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class DataTag extends UIComponentTag
{

  public DataTag()
  {
    value = null;
    var_name = null;
  }

  public String getComponentType()
  {
    return "dataTag";
  }

  public String getRendererType()
  {
    // A null renderer type means the component renders itself.
    return null;
  }

  public String getValue()
  {
    return value;
  }

  public String getVar_name()
  {
    return var_name;
  }

  public void release()
  {
    super.release();
    value = null;
    var_name = null;
  }

  protected void setProperties(UIComponent component)
  {
    super.setProperties(component);
    if(value != null)
      setRealValue(component,"value",value);
    if(var_name != null)
      setRealValue(component,"var_name",var_name);
  }

  private void setRealValue(UIComponent input, String name, String value)
  {
    if(value == null)
      return;
    // Expressions such as #{bean.prop} become bindings that are evaluated at render time; literal
    // text is stored as given.
    if(UIComponentTag.isValueReference(value))
    {
      ValueBinding vb = Util.getValueBinding(value);
      input.setValueBinding(name, vb);
    }
    else
    {
      input.getAttributes().put(name, value);
    }
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public void setVar_name(String var_name)
  {
    this.var_name = var_name;
  }

  String value;
  String var_name;
}

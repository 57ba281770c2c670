/*
 * JSP tag handler for a date and time input. The container fills the string fields through the
 * setters, then setProperties copies each one onto the UIInput it created, turning #{...}
 * expressions into value bindings and other text into plain attributes. Fields left unset stay
 * null and are skipped, so the component keeps its own defaults for them. release clears state so
 * a pooled handler can be reused.
 */
package business.pub.tag;

import com.sun.faces.util.Util;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class DateTimeTag extends UIComponentTag
{
  String show_type = null;

  String disable = null;

  String lpk_path = null;
  String value = null;

  String date_width = null;

  String time_width = null;

  String date_height = null;

  String time_height = null;

  String codebase = null;

  public String getCodebase()
  {
    return this.codebase;
  }

  /**
   * JSF looks this type up in its configuration to create the component that setProperties later
   * receives.
   */
  public String getComponentType()
  {
    return "timeTag";
  }

  public String getDate_height()
  {
    return this.date_height;
  }

  public String getDate_width()
  {
    return this.date_width;
  }

  public String getDisable()
  {
    return this.disable;
  }

  public String getLpk_path()
  {
    return this.lpk_path;
  }

  /**
   * With no renderer type, the created component encodes itself.
   */
  public String getRendererType()
  {
    return null;
  }

  public String getShow_type()
  {
    return this.show_type;
  }

  public String getTime_height()
  {
    return this.time_height;
  }

  public String getTime_width()
  {
    return this.time_width;
  }

  public String getValue()
  {
    return this.value;
  }

  /**
   * The container may reuse this handler for another tag occurrence, so clearing fields here keeps
   * one tag's attributes from reaching the next component.
   */
  public void release()
  {
    super.release();
    this.show_type = null;
    this.disable = null;
    this.lpk_path = null;
    this.value = null;
    this.date_height = null;
    this.time_height = null;
    this.codebase = null;
  }

  public void setCodebase(String codebase)
  {
    this.codebase = codebase;
  }

  public void setDate_height(String date_height)
  {
    this.date_height = date_height;
  }

  public void setDate_width(String date_width)
  {
    this.date_width = date_width;
  }

  public void setDisable(String disable)
  {
    this.disable = disable;
  }

  public void setLpk_path(String lpk_path)
  {
    this.lpk_path = lpk_path;
  }
  protected void setProperties(UIComponent component) {
    // The casts below need the component created for "timeTag" to be a UIInput; otherwise the
    // first call fails with ClassCastException.
    super.setProperties(component);

    setRealValue((UIInput)component, "disable", this.disable);

    setRealValue((UIInput)component, "lpk_path", this.lpk_path);

    setRealValue((UIInput)component, "codebase", this.codebase);

    setRealValue((UIInput)component, "show_type", this.show_type);

    setRealValue((UIInput)component, "value", this.value);

    setRealValue((UIInput)component, "date_width", this.date_width);
    setRealValue((UIInput)component, "time_width", this.time_width);

    setRealValue((UIInput)component, "date_height", this.date_height);
    setRealValue((UIInput)component, "time_height", this.time_height);
  }

  // Value expressions become bindings; anything else is stored as a plain attribute.
  private void setRealValue(UIInput input, String name, String value) {
    // A null value means the attribute was not given on the tag, so nothing is set on the
    // component.
    if (value != null) {
      // For example, "#{form.start}" becomes a binding evaluated at render time, while "120px" is
      // stored once as a text attribute.
      if (UIComponentTag.isValueReference(value)) {
        ValueBinding valueBinding = Util.getValueBinding(value);
        input.setValueBinding(name, valueBinding);
      } else {
        input.getAttributes().put(name, value);
      }
    }
  }
  public void setShow_type(String show_type) {
    this.show_type = show_type;
  }

  public void setTime_height(String time_height)
  {
    this.time_height = time_height;
  }

  public void setTime_width(String time_width)
  {
    this.time_width = time_width;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}

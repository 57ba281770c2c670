/*
 * Output component that writes its value straight into the response with no escaping, so any
 * markup in the value reaches the page as markup. The value comes from the local value or, failing
 * that, from the "value" binding.
 */
package business.pub.tag;

import base.logger.SimpleLogger;

import java.io.IOException;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

public class HtmlComponent extends UIOutput
{
  protected static SimpleLogger mLogger = SimpleLogger.getLogger(HtmlComponent.class);

  public void encodeBegin(FacesContext context) throws IOException
  {
    try
    {
      Object value = getRealValue("value", context);
      String htmlData = "";

      if (value != null) {
        htmlData = value.toString();
      }

      ResponseWriter writer = context.getResponseWriter();
      writer.write(htmlData);
    }
    catch (Exception ex) {
      // Errors are logged and swallowed, so a failed lookup or write leaves this fragment out of
      // the page instead of stopping rendering.
      mLogger.error("encodeBegin fail", ex);
    }
  }

  public void encodeEnd(FacesContext context)
  {
  }

  // A literal "value" is the local value, an expression its binding; other names check plain attributes first.
  private Object getRealValue(String name, FacesContext context) {
    if (name != null)
      try {
        Object result = null;
        if (!name.equalsIgnoreCase("value")) {
          result = getAttributes().get(name);
        } else {
          result = getLocalValue();
        }
        if (result != null) {
          return result;
        }

        // This is reached only when the stored value is null. With no binding the result is null,
        // which encodeBegin writes as an empty string.
        ValueBinding valueBinding = getValueBinding(name);
        if (valueBinding == null) {
          return null;
        }

        return valueBinding.getValue(context);
      } catch (Exception ex) {
        mLogger.error("getRealValue fail", ex);
        return null;
      }
    return null;
  }
}

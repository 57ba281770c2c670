/*
 * Input component that renders a date/time picker as three parts: a hidden input holding the value
 * as text, two ActiveX date-picker objects (one for the date, one for the time), and a script
 * block. The script keeps copying the two controls' values into the hidden input. encodeEnd
 * gathers the value and the attributes and passes them to createView, which calls getDate and
 * getTime for the two objects. On submit, decode reads the hidden field and turns it into a Date
 * when the value binding is Date-typed; validate then moves that value straight into the local
 * value. The client id names the hidden input; with colons removed, it also forms the object ids
 * and the script function names.
 */
package business.pub.tag;

import base.logger.SimpleLogger;
import base.util.DateTime;
import base.util.ExtString;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

public class DateTimeComponent extends UIInput
{

  public DateTimeComponent()
  {
  }

  private String createView(String name, String caption, String value, String lpk_path, String show_type, String disable, 
    String date_width, String time_width, String date_height, String time_height, String codebase)
  {
    StringBuffer sbResult = new StringBuffer();

    // The hidden input is named with the client id, which is the key decode looks up in the
    // request parameters.
    sbResult.append("<input id=\"" + name + "\" name=\"" + name + "\" type=\"hidden\" value=\"" + escapeHtmlAttribute(value) + "\" ");
    sbResult.append(">\r\n");
    // A blank or missing lpk_path falls back to /ocx/DTPicker.lpk.
    if(lpk_path != null && lpk_path.trim().length() > 0)
    {
		sbResult.append("<OBJECT CLASSID=\"clsid:5220cb21-c88d-11cf-b347-00aa00a28331\" VIEWASTEXT><PARAM NAME=\"LPKPath\" VALUE=\"" + lpk_path + "\"></OBJECT>");
    }
	else
    {
		sbResult.append("<OBJECT CLASSID=\"clsid:5220cb21-c88d-11cf-b347-00aa00a28331\" VIEWASTEXT><PARAM NAME=\"LPKPath\" VALUE=\"/ocx/DTPicker.lpk\"></OBJECT>");
		
    }
    // client id without ':' for use in script function names and control ids
    String script_name = ExtString.replace(name,":","");
    if(value == null)
      value = "";
    // Each height falls back to the other: date_height "24px" with time_height null gives both
    // 24px. If both are null, the defaults in getDate and getTime apply.
    date_height = (date_height == null) ? time_height : date_height;
    time_height = (time_height == null) ? date_height : time_height;
    // show_type chooses which object gets a visible size: "DATE" shows only the date, "TIME" only
    // the time, "DATE_TIME" both. The hidden one is still written, because the script reads both.
    // A value matching none of these writes neither object.
    if(show_type.equalsIgnoreCase("DATE"))
    {
      sbResult.append(getDate(name,value,disable,true,date_width,date_height,codebase));
      sbResult.append(getTime(name,value,disable,false,time_width,time_height,codebase));
    }
    if(show_type.equalsIgnoreCase("TIME"))
    {
      sbResult.append(getDate(name,value,disable,false,date_width,date_height,codebase));
      sbResult.append(getTime(name,value,disable,true,time_width,time_height,codebase));
    }
    if(show_type.equalsIgnoreCase("DATE_TIME"))
    {
      sbResult.append(getDate(name,value,disable,true,date_width,date_height,codebase));
      sbResult.append(getTime(name,value,disable,true,time_width,time_height,codebase));
    }
    sbResult.append("\r\n<script language=\"JScript\">\r\n");
    // The poller reschedules itself every 250 ms on each run, so it keeps running for the life of
    // the page. Until the time object reports readyState 4 it only schedules a 200 ms retry and
    // returns.
    sbResult.append("function get_" + script_name + "_Value(){\r\n");
	sbResult.append("try{\r\n");
		sbResult.append("setTimeout(get_" + script_name + "_Value,250);\r\n");
	sbResult.append("if(document.all(\"_id_time_" + script_name + "\").readyState!=4){setTimeout(get_" + script_name + "_Value,200);return;}\r\n");
		// The date fields come from the date object and the clock fields from the time object.
		sbResult.append("var dtDateTime=new Date(document.all(\"_id_date_" + script_name + "\").value);\r\n");
		sbResult.append("var sYear=dtDateTime.getFullYear();\r\n");
		sbResult.append("var sMonth=dtDateTime.getMonth()+1;\r\n");
		sbResult.append("var sDay=dtDateTime.getDate();\r\n");
		sbResult.append("var dtTime=new Date(document.all(\"_id_time_" + script_name + "\").value);\r\n");
		sbResult.append("var sHour=dtTime.getHours();\r\n");
		sbResult.append("var sMinute=dtTime.getMinutes();\r\n");
		sbResult.append("var sSecond=dtTime.getSeconds();\r\n");
		// The parts are joined without zero padding, so month 3, day 5, hour 9, minute 7 and
		// second 0 give .../3/5 9:7:0.
		sbResult.append("var sValue=sYear+\"/\"+sMonth+\"/\"+sDay+\" \"+");
		sbResult.append("sHour+\":\"+sMinute+\":\"+sSecond;\r\n");
	                // The hidden input is written only when the text has changed.
	                sbResult.append("if(sValue!=document.all(\"" + name + "\").value){\r\n");
			sbResult.append("document.all(\"" + name + "\").value=sValue;\r\n}\r\n");
	sbResult.append("}\r\ncatch(ex){}");
    sbResult.append("}\r\n");
    sbResult.append("function old_" + script_name + "_value(){\r\n");
	
    // getOldValue returns the value as first rendered, escaped so that it survives inside the
    // quoted script string.
    sbResult.append("return \"" + escapeScriptString(value) + "\";\r\n");
    sbResult.append("}\r\n");
    // The setter writes the same value to the hidden input and to both objects. If the objects are
    // not ready yet, it retries every 400 ms until the assignment succeeds.
    sbResult.append("function set_" + script_name + "_value(value){\r\n");
	sbResult.append("try{\r\n");
	sbResult.append("var newDt=value;\r\n");
    sbResult.append("document.all(\"" + name + "\").value=value;\r\n");
	sbResult.append("var dtTime=document.all(\"_id_time_" + script_name + "\");\r\n"); 
	sbResult.append("var dtDateTime=document.all(\"_id_date_" + script_name + "\");\r\n"); 
	sbResult.append("dtTime.value=newDt;\r\n");
	sbResult.append("dtDateTime.value=newDt;\r\n");
	sbResult.append("}\r\n");
	sbResult.append("catch(ex){\r\n");
	sbResult.append("var retrySetValue=function(){\r\n");
	sbResult.append("set_" + script_name + "_value(value);\r\n");
	sbResult.append("}\r\n");
	sbResult.append("setTimeout(retrySetValue,400);\r\n");
	sbResult.append("}\r\n");
    sbResult.append("}\r\n");
	// The enable setter follows the same retry pattern, switching the Enabled property of both
	// objects.
	sbResult.append("\r\nfunction setEnable_" + script_name + "_value(value){");
	sbResult.append("try{");
	sbResult.append("var dtTime=document.all(\"_id_time_" + script_name + "\");\r\n"); 
	sbResult.append("var dtDateTime=document.all(\"_id_date_" + script_name + "\");\r\n"); 
	sbResult.append("dtTime.Enabled=value;\r\n");
	sbResult.append("dtDateTime.Enabled=value;\r\n");
	sbResult.append("}\r\n");
	sbResult.append("catch(ex){\r\n");
	sbResult.append("var retrySetEnable=function(){\r\n");
	sbResult.append("setEnable_" + script_name + "_value(value);\r\n");
	sbResult.append("}\r\n");
	sbResult.append("setTimeout(retrySetEnable,400);\r\n");
	sbResult.append("}\r\n");  
	sbResult.append("}\r\n");
	// Attaches setValue, getOldValue and setEnable to the hidden input element and starts the
	// poller. It retries every 400 ms until the element can be reached, and is called right after
	// it is defined.
	sbResult.append("\r\nfunction init_" + script_name + "_data(){");
	sbResult.append("try{");
	sbResult.append("document.all(\"" + name + "\").setValue=set_" + script_name + "_value;\r\n");
	sbResult.append("document.all(\"" + name + "\").getOldValue=old_" + script_name + "_value;\r\n");
	sbResult.append("document.all(\"" + name + "\").setEnable=setEnable_" + script_name + "_value;\r\n");
	sbResult.append("setTimeout(get_" + script_name + "_Value,400);\r\n");
	sbResult.append("}\r\n");  
	sbResult.append("catch(ex){\r\n");
	sbResult.append("setTimeout(init_" + script_name + "_data,400);\r\n");
	sbResult.append("}\r\n");
	sbResult.append("}\r\n"); 	
	sbResult.append("init_" + script_name + "_data();\r\n");
	
    sbResult.append("</script>\r\n");
	return new String(sbResult);
  }

  /**
   * Works one character at a time, so no replacement can act on the output of another; for example
   * a"b becomes a&quot;b. A null input returns null.
   */
  private static String escapeHtmlAttribute(String s)
  {
    if(s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for(int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch(c)
      {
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

  private static String escapeScriptString(String s)
  {
    if(s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for(int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch(c)
      {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '&': sb.append("\\u0026"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void decode(FacesContext context)
  {
    // The hidden input is named with the client id, so this is the text the page script last
    // copied there.
    String clientId = getClientId(context);
    Map requestMap = context.getExternalContext().getRequestParameterMap();
    Object newValue = requestMap.get(clientId);

    // When the parameter is absent, the submitted value is left as it was.
    if (null != newValue) {
        ValueBinding vb = getValueBinding("value");
        // The text is turned into a Date only when the bound property's type is Date; otherwise
        // the string itself becomes the submitted value.
        if (vb != null && vb.getType(context).equals(Date.class))
        {
            String sTime = (String)newValue;
            newValue = DateTime.getDate(sTime);
        }

        setSubmittedValue(newValue);
    }
  }

  public void encodeEnd(FacesContext context)
    throws IOException
  {
    try {
        String name = getClientId(context);
        String caption = null;
        String value = null;
        // getValue prefers the submitted value, so a value received on this request is shown
        // again; otherwise the model value is used.
        Object oValue = getValue(this);
        // A Date is formatted to text; any other non-null value must be a String, or the cast
        // throws and the catch below handles it.
        if(Date.class.isInstance(oValue))
            value = DateTime.format((Date)oValue);
        else
            value = (String)oValue;

        // Each attribute is read from the component's attributes first and from a value binding
        // second; values that are not Strings fail the cast.
        String show_type = (String)getRealValue("show_type",this,context);
        String disable = (String)getRealValue("disable",this,context);
        String lpk_path = (String)getRealValue("lpk_path",this,context);
        String date_width = (String)getRealValue("date_width",this,context);
        String time_width = (String)getRealValue("time_width",this,context);
        String date_height = (String)getRealValue("date_height",this,context);
        String time_height = (String)getRealValue("time_height",this,context);
        String codebase = (String)getRealValue("codebase",this,context);
        // An empty value is replaced by the current time, so getDate and getTime always receive
        // text to parse and the picker is never blank.
        if(value == null || value.trim().length() == 0)
          	value = DateTime.format(new Date());
        String sContent = createView(name,caption,value,lpk_path,show_type,disable,date_width,time_width,
                                     date_height,time_height,codebase);

        ResponseWriter rw = context.getResponseWriter();
        rw.write(sContent);
    }
    catch(Exception ex)
    {
    // On any failure the component writes nothing; the error is only logged and printed.
    mLogger.error("encodeEnd fail",ex);
      ex.printStackTrace();
    }
  }

  private String getDate(String sName, String sDate, String disable, boolean bShow, String date_width, String date_height, String codebase)
  {
    // The parsed date becomes a day count with a fractional part: milliseconds are divided by
    // 86,400,000, then 25569 plus one third is added. So 86,400,000 ms gives 1 + 25569.333... =
    // 25570.333....
    java.util.Date dt = DateTime.getDate(sDate);
    sDate = dt.getTime() * 1d / 8.64E07 + 25569.333333333332 +"";

    String date_ocx = "<OBJECT ";

    // A hidden object is given zero size instead of being left out, because the script reads both
    // objects by id.
    if(bShow == false){
      date_width = "0px";
      date_height = "0px";
    }
    // The colons are removed so that the id matches the one the script builds from the same client
    // id.
    sName = ExtString.replace(sName,":","");

    // The defaults are 120px by 20px for the date object; getTime uses 75px by 20px.
    if(date_width == null || date_width.trim().length() == 0)
      date_width = "120px";
    if(date_height == null || date_height.trim().length() == 0)
      date_height = "20px";

    if(codebase != null && codebase.trim().length() > 0)
      date_ocx = date_ocx + " codebase=\"" + codebase +"\" ";

	    String enable = "1";
    // Any non-blank disable attribute disables the object, even disable="false".
    if(disable != null && disable.trim().length() > 0)
      enable = "0";

    // Apart from its id prefix and default width, this object's markup differs from the time
    // object's only in the Format parameter.
    date_ocx = date_ocx + "id=\"_id_date_" + sName + "\" " +
              "classid=\"clsid:20DD1B9E-87C4-11D1-8BE3-0000F8754DA1\" " +
              " width="+date_width+" height=" + date_height + " align=center middle hspace=0 vspace=0>" +
      "<param name=\"_ExtentX\" value=\"3942\">" +
      "<param name=\"_ExtentY\" value=\"582\">" +
      "<param name=\"_Version\" value=\"393216\">" +
      "<param name=\"MousePointer\" value=\"0\">" +
      "<param name=\"Enabled\" value=\""+enable+"\">" +
      "<param name=\"OLEDropMode\" value=\"1\">" +
      "<param name=\"CalendarBackColor\" value=\"-2147483643\">" +
      "<param name=\"CalendarForeColor\" value=\"-2147483630\">" +
      "<param name=\"CalendarTitleBackColor\" value=\"-2147483633\">" +
      "<param name=\"CalendarTitleForeColor\" value=\"-2147483630\">" +
      "<param name=\"CalendarTrailingForeColor\" value=\"-2147483631\">" +
      "<param name=\"CheckBox\" value=\"0\">" +
      "<param name=\"CustomFormat\" value>" +
      "<param name=\"DateIsNull\" value=\"0\">" +
      "<param name=\"Format\" value=\"662831104\">" +
      "<param name=\"UpDown\" value=\"0\">" +
      "<param name=\"MaxDate\" value=\"2958465\">" +
      "<param name=\"CurrentDate\" value=\""+sDate+"\">" +
      "<param name=\"MinDate\" value=\"1\">" +
      "</OBJECT>";
    return date_ocx;
  }

  private Object getRealValue(String key,UIComponent input,FacesContext fc)
  {
    if(key == null)
      return null;

    try
    {
     // Plain attributes, such as literal tag values, take precedence over a value binding for the
     // same key. Any exception is logged and yields null.
     Object obj = input.getAttributes().get(key);
     if(obj != null)
      return obj;
     ValueBinding _vb = input.getValueBinding(key);
     if(_vb == null)
      return null;
     else
      return _vb.getValue(fc);
    }
    catch (Exception e)
    {
      mLogger.error("getRealValue fail",e);
    }
    return null;
  }

  private String getTime(String sName, String sTime, String disable, boolean bShow, String time_width,
                               String time_height, String codebase)
  {
    java.util.Date dt = DateTime.getDate(sTime);
    // The same day-count conversion as in getDate, so both objects start from the same instant.
    sTime = dt.getTime() * 1d / 8.64E07 + 25569.333333333332 +"";

    String time_ocx = "<OBJECT ";

    if(bShow == false){
      time_width = "0px";
      time_height = "0px";
    }

    sName = ExtString.replace(sName,":","");

    if(time_width == null || time_width.trim().length() == 0)
      time_width = "75px";
    if(time_height == null || time_height.trim().length() == 0)
      time_height = "20px";

    if(codebase != null && codebase.trim().length() > 0)
      time_ocx = time_ocx + " codebase=\"" + codebase +"\" ";

	    String enable = "1";
    if(disable != null && disable.trim().length() > 0)
      enable = "0";

    time_ocx = time_ocx +  "id=\"_id_time_" + sName + "\" " +
              "classid=\"clsid:20DD1B9E-87C4-11D1-8BE3-0000F8754DA1\" " +
              " width="+time_width+" height=" + time_height + " align=center middle hspace=0 vspace=0>" +
      "<param name=\"_ExtentX\" value=\"3942\">" +
      "<param name=\"_ExtentY\" value=\"582\">" +
      "<param name=\"_Version\" value=\"393216\">" +
      "<param name=\"MousePointer\" value=\"0\">" +
      "<param name=\"Enabled\" value=\""+enable+"\">" +
      "<param name=\"OLEDropMode\" value=\"1\">" +
      "<param name=\"CalendarBackColor\" value=\"-2147483643\">" +
      "<param name=\"CalendarForeColor\" value=\"-2147483630\">" +
      "<param name=\"CalendarTitleBackColor\" value=\"-2147483633\">" +
      "<param name=\"CalendarTitleForeColor\" value=\"-2147483630\">" +
      "<param name=\"CalendarTrailingForeColor\" value=\"-2147483631\">" +
      "<param name=\"CheckBox\" value=\"0\">" +
      "<param name=\"CustomFormat\" value>" +
      "<param name=\"DateIsNull\" value=\"0\">" +
      "<param name=\"Format\" value=\"662831106\">" +
      "<param name=\"UpDown\" value=\"0\">" +
      "<param name=\"MaxDate\" value=\"2958465\">" +
      "<param name=\"CurrentDate\" value=\""+sTime+"\">" +
      "<param name=\"MinDate\" value=\"1\">" +
      "</OBJECT>";
    return time_ocx;
  }

  protected Object getValue(UIComponent component)
  {
    Object value = null;
    // The submitted value comes first, so between decode and validate the rendered value is the
    // one just received.
    if(component instanceof UIInput)
        value = ((UIInput)component).getSubmittedValue();
    if(null == value && component instanceof ValueHolder)
        value = ((ValueHolder)component).getValue();
    return value;
  }
  /**
   * Replaces the standard validation: no converter, validator, required check or value-change
   * event runs here. The submitted value is copied into the local value and then cleared, and any
   * exception is swallowed.
   */
  public void validate(FacesContext context)
  {
    try
    {
      if(context == null)
        throw new NullPointerException();
      Object submittedValue = getSubmittedValue();
      if(submittedValue == null)
        return;
      setValue(submittedValue);
      setSubmittedValue(null);
    }
    catch(Exception ex) { }
  }
  protected static SimpleLogger mLogger = SimpleLogger.getLogger(DateTimeComponent.class);
}

/*
 * Renders a two-dimensional string array from the "value" binding as JavaScript statements that
 * build a nested array under a chosen variable name (default "aaData"). Each cell is escaped so
 * that it can sit in a double-quoted string inside a script element. All output happens in
 * encodeBegin; encodeEnd writes nothing. Any exception is logged, and whatever was already written
 * stays in the response.
 */
package business.pub.tag;

import base.logger.SimpleLogger;
import base.util.ExtString;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

public class DataComponent extends UIOutput 
{

  public DataComponent()
  {
  }

  public void encodeBegin(FacesContext context)
    throws IOException
  {
    String[][] aaData = null;

    try
    {
      String var_name = (String)getRealValue("var_name",this,context);
      var_name = (var_name == null) ? "aaData" : var_name;
      // getRealValue never reads "value" from plain attributes, so the data must come from a value
      // binding.
      aaData = (String[][])getRealValue("value",this,context);
      ResponseWriter rw = context.getResponseWriter();

      // The empty array is declared even when the data is null, so page script can always read the
      // variable.
      rw.write("var " + var_name + "=new Array();");
      
      if(aaData != null) 
      {
        // the escapes below go into copies: the value is the model's own array
        aaData = (String[][])aaData.clone();
        for(int i = 0; i < aaData.length; i++)
        {
          // Each row is cloned as well, because cloning the outer array copies only the row
          // references.
          aaData[i] = (String[])aaData[i].clone();
          rw.write(var_name + "[" + i + "]=new Array();");
          for(int j = 0; j < aaData[i].length; j++)
          {
            // Null cells become empty strings, so the output never contains the text null.
            if(aaData[i][j] == null)
              aaData[i][j] = "";

            // 将数据中的转意符号换掉，数据中可能有“\”之类的符号，需要处理一下
            // 注意，替换的顺序是有要求的，如果<\r\n的顺序弄乱了，就会出问题！
            aaData[i][j] = ExtString.replace(aaData[i][j],"\\", "\\\\");
            aaData[i][j] = ExtString.replace(aaData[i][j],"\r", "\\r");
            aaData[i][j] = ExtString.replace(aaData[i][j],"\n", "\\n");
            // "</" would end the script element that holds the array
            aaData[i][j] = ExtString.replace(aaData[i][j],"</", "<\\/");

            if(mLogger.isDebugLevel())
            {
              mLogger.debug(var_name + "[" + i + "][" + j + "]=" + aaData[i][j]);	
            }
            // Double quotes are escaped last, on output: a cell holding say "hi" at [0][1] is
            // written as aaData[0][1]="say \"hi\"";.
            rw.write(var_name + "[" + i + "][" + j + "]=\"" + ExtString.replace(aaData[i][j],"\"","\\\"") + "\";");
          }
        }
      } 

    } 
    catch(Exception ex)
    {
		  mLogger.error("encodeBegin fail",ex);
    }
  }

  public void encodeEnd(FacesContext context)
  {
  }

  private Object getRealValue(String key,UIComponent input,FacesContext fc)
  {
    if(key == null)
      return null;

    try
    {
     Object obj = null;
     // For "value" the attribute map is skipped, so only a value binding can supply it; other keys
     // try attributes first.
     if(key.equalsIgnoreCase("value"))
        obj = null;
     else
       obj = input.getAttributes().get(key);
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

  private static final byte RECORD_FIELD_SPLIT[] = {1};
  private static final byte RECORD_SPLIT[] = {2};
  protected static SimpleLogger mLogger = SimpleLogger.getLogger(DataComponent.class);
}

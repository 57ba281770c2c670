/*
 * JSF input component that renders an HTML table of checkboxes from an "options" attribute of
 * {value, label} rows, wrapping to a new row every "cols" cells. Each checkbox shares the client
 * id as its name, so decode reads every checked value as one String[] and stores it as the
 * submitted value. validate then moves that array into the local value. Rendering marks a box as
 * checked when its value is found in the current value array.
 */
package business.pub.tag;

import base.logger.SimpleLogger;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class MultiCheckComponent extends UIInput{

    private static SimpleLogger mLogger = SimpleLogger.getLogger(MultiCheckComponent.class);

    public MultiCheckComponent()
    {
        mLogger.debug("create a new component MultiCheckComponent");
    }

    /**
     * A disabled component is not decoded, so its previous value stays. Browsers send nothing for
     * unchecked boxes. A missing parameter therefore means no box was checked, and an empty array
     * is stored so the value can be cleared.
     */
    public void decode(FacesContext context)
    {
        if(context == null) {
            throw new NullPointerException("FacesContext can't be null.");
        }
        mLogger.debug("begin decoding component "+getId()); 
        if(isDisabled()){
            mLogger.debug("No decoding necessary since the component "+getId()+" is disabled");    
            return;
        }

        String     clientId   = getClientId(context);
        Map        requestMap = context.getExternalContext().getRequestParameterValuesMap();
        String   [] newValues = null;
        if(requestMap.containsKey(clientId)) {            
            newValues = (String   []) requestMap.get(clientId);
            setSubmittedValue(newValues);
            if(mLogger.isDebugLevel()){
                mLogger.debug("submitted values for MultiCheck component " +getId() + " after decoding "
                 + newValues);
            }
        }else{
            newValues = new String   [] {};
            setSubmittedValue(newValues);
            if(mLogger.isDebugLevel()){
                mLogger.debug("Set empty array for MultiCheck component " +getId() + " after decoding ");
            }
        }        
        mLogger.debug("end decoding component "+getId());
    }

    /**
     * Each table attribute is written only when set. "tableClass" is written as the HTML class
     * attribute.
     */
    public void encodeEnd(FacesContext context) throws java.io.IOException
    {        
        ResponseWriter writer = context.getResponseWriter();        
        String id = (String) getAttributes().get("id");
        String width = (String) getAttributes().get("width");
        String border = (String) getAttributes().get("border");
        String align = (String) getAttributes().get("align");
        String cellpadding = (String) getAttributes().get("cellpadding");
        String cellspacing = (String) getAttributes().get("cellspacing");
        String bgcolor = (String) getAttributes().get("bgcolor");
        String style = (String) getAttributes().get("style");
        String tableClass = (String) getAttributes().get("tableClass");
        writer.startElement("table", this);
        if(style != null)
            writer.writeAttribute("style", style, null);
        if(width != null)
            writer.writeAttribute("width", width, null);
        if(border != null)
            writer.writeAttribute("border", border, null);
        if(align != null)
            writer.writeAttribute("align", align, null);
        if(cellpadding != null)
            writer.writeAttribute("cellpadding", cellpadding, null);
        if(cellspacing != null)
            writer.writeAttribute("cellspacing", cellspacing, null);
        if(bgcolor != null)
            writer.writeAttribute("bgcolor", bgcolor, null);
        if(tableClass != null)
            writer.writeAttribute("class", tableClass, null);
        renderOptionsList(writer,context);
        writer.endElement("table");
    }

    /**
     * Returns the "options" attribute. A failed cast is logged and turned into null, which
     * renderOptionsList shows as a message row.
     */
    public Object[][] getCheckOptions()
    {
        try {
            Object options[][] = (Object[][]) getAttributes().get("options");
            if(mLogger.isDebugLevel()){
                if(options == null)
                    mLogger.debug("Check Options is null.");
                else
                    mLogger.debug("Check Options length is "+options.length);
            }
            return options;
        }
        catch(Exception ex) {
            mLogger.error("getCheckOptions Exception. ",ex);
        }
        return null;
    }

    /**
     * The value, whether local or from its binding, must be an array. The debug loop lists only
     * the non-null entries.
     */
    public Object[] getCheckedValues()
    {    
        if(mLogger.isDebugLevel()){
            Object [] aObj =(Object[]) getValue();
            if(aObj != null){
                for(int i=0;i<aObj.length;i++){
                    if(aObj[i]!=null)
                        mLogger.debug("CheckedValues["+i+"]=" + aObj[i]);
                }
            }else{
                mLogger.debug("the MultiCheck component's value is null.");
            }
        }
        return (Object[])getValue();        
    }

    /**
     * Uses a linear equals search. Option values and checked values must therefore be equal
     * objects, such as identical Strings. A null array means nothing is checked.
     */
    private boolean isChecked(Object value, Object checkedValues[])
    {
    	if(checkedValues != null)
        {
            for(int i = 0; i < checkedValues.length; i++) {
                if(checkedValues[i] != null && checkedValues[i].equals(value))
                    return true;
            }
            return false;
        } else
        {
            return false;
        } 
    }

    /**
     * Accepts the String "true" in any case, or Boolean.TRUE. Anything else, including a missing
     * attribute, means enabled.
     */
    private boolean isDisabled()
    {
        boolean result = false;
        Object disabled = null;
        if(null != (disabled = getAttributes().get("disabled"))) {
            if(disabled instanceof String) {
                result = ((String) disabled).equalsIgnoreCase("true");
            }
            else {
                result = disabled.equals(Boolean.TRUE);
            }
        }
        return result;
    }

    /**
     * The options and the current value are cast to String[][] and String[] here. Values of other
     * array types throw ClassCastException, which is not caught. No options, or an empty array,
     * renders a single message row.
     */
    private void renderOptionsList(ResponseWriter writer,FacesContext context) throws java.io.IOException
    {
        String options[][] = (String[][])getCheckOptions();
        String []  checkedValues = (String[])getCheckedValues();
        if(options==null || options.length==0){
            writer.write("<tr><td>");
            writer.write("<font color=red>无Checkbox选项列表</font>");
            writer.write("</td></tr>");            
            return;
        }
        String strCols = (String) getAttributes().get("cols");
        // Defaults to 3 when "cols" is absent or not a number. It must be positive, since it is
        // used as a divisor below.
        int iCols = 3;
        if(strCols != null){
            try{
                iCols = Integer.parseInt(strCols);
            }catch(Exception ex){
                iCols = 3;
            }
        }
        int iNum = 0;
        for(int i = 0; i < options.length; i++) {
            // Closes the previous row before each new one. For example, with 7 options and 3
            // columns, rows open at 0, 3 and 6, and the last row is closed after the loop, giving
            // rows of 3, 3 and 1 boxes.
            if(iNum != 0 && iNum%iCols==0){                                
                writer.write("</tr>\r\n");                
            }
            if(iNum%iCols==0)
                writer.write("<tr>\r\n");
                    
            writer.startElement("td", this);
            writer.startElement("input", this);
            writer.writeAttribute("type", "checkbox", null);
            // All boxes share the client id as their name, so the browser submits every checked
            // value under one parameter.
            writer.writeAttribute("name", getClientId(context),"clientId");
            writer.writeAttribute("value", options[i][0], "value");       
            if(isChecked(options[i][0], checkedValues))
                writer.writeAttribute("checked", Boolean.TRUE, null);
            
            // writeText escapes the label text.
            writer.writeText(" ", null);
            writer.writeText(options[i][1], null);
            writer.endElement("input");
            writer.endElement("td");
            writer.writeText("\n", null);
            iNum++;
        }
        if(iNum != 0)
            writer.write("</tr>\r\n");

    }

    /**
     * Sets the local value directly, without going through a submitted value.
     */
    public void setCheckedValues(Object checkedValues[])
    {
        setValue(checkedValues);
    }

    /**
     * Replaces UIInput validation, so no converter, validator, required check or value-change
     * event runs. A null submitted value means nothing was decoded, so nothing changes. When
     * valid, the submitted array becomes the local value and the submitted value is cleared.
     */
    public void validate(FacesContext context)
    {
        mLogger.debug("validate value for MultiCheckComponent component " +getId());  
        if(context == null)
            throw new NullPointerException();
        Object submittedValue = getSubmittedValue();
        if(submittedValue == null) {
            return;
        }
        if(isValid()) {
            getValue();
            setValue(submittedValue);
            setSubmittedValue(null);
        }
    }
}

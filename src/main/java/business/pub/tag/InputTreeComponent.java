/*
 * A JSF input component that renders a selectable tree as an embedded OBJECT control, with JScript
 * glue around it and a hidden textarea that holds the selection, then turns the posted text back
 * into a String, String[] or String[][] model value. encodeEnd flattens the model value to text,
 * using ';' inside a row and ',' between rows. It reads the component's string attributes and
 * hands everything to createView, which builds the markup. In the browser, the control's OnChange
 * handler copies the selection into the textarea, so the post carries it under the client id.
 * decode strips trailing separators and splits the text according to the value binding's type.
 * validate copies the submitted value to the local value unchecked, and updateModel pushes it into
 * the binding and then clears it.
 */
package business.pub.tag;

import base.logger.SimpleLogger;
import base.util.ExtString;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

public class InputTreeComponent extends UIInput {
    /**
     * Shared by all instances; every caught failure in this class is logged here rather than
     * rethrown.
     */
    protected static SimpleLogger mLogger = SimpleLogger.getLogger(InputTreeComponent.class);
    public InputTreeComponent(){
    }
    /*
     * 转义html文本中的特殊字符
     */
    private static String escapeHtml(String text){
        if(text==null){
            return null;
        }
        // '&' must be replaced first, so the ampersands added by the later entities are not
        // escaped again; for example "a<b&c" becomes "a&lt;b&amp;c".
        text=ExtString.replace(text,"&","&amp;");
        text=ExtString.replace(text,"<","&lt;");
        text=ExtString.replace(text,">","&gt;");
        text=ExtString.replace(text,"\"","&quot;");
        text=ExtString.replace(text,"'","&#39;");
        return text;
    }
    /*
     * 转义js字符串中的特殊字符
     */
    private static String escapeJs(String text){
        if(text==null){
            return null;
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements stay
        // single; for example a"b becomes a\"b. The callers wrap the result in double quotes, so
        // single quotes are left alone.
        text=ExtString.replace(text,"\\","\\\\");
        text=ExtString.replace(text,"\"","\\\"");
        text=ExtString.replace(text,"\r","\\r");
        text=ExtString.replace(text,"\n","\\n");
        // "</" becomes "<\/", so a value containing "</script>" cannot end the surrounding script
        // block early.
        text=ExtString.replace(text,"</","<\\/");
        return text;
    }
    /*
     * 参数说明:
     * value为当前选择值,单行时以';'分隔,多行时各行以','分隔
     * onchange为当选值发生改变的回调函数，发生改变时调用onchange(sItemId);
     * show_type:显示类型,默认为1
     */
    public String createView(String id,String value,String tree,String codebase,String show_type,String link_check,String input_style,String style,boolean bMultiRow,String disable,String prompt,String delay,String onchange){
        // Any exception during assembly is logged and null is returned, which encodeEnd treats as
        // nothing to write.
        try{
            StringBuffer sbResult=new StringBuffer();
            //组合默认值
            if(value==null){
                value="";
            }
            if(link_check==null){
                // link_check and show_type fall back to "N" and "1" and are passed as-is to the
                // control's BuildTree call.
                link_check="N";
            }
            if(show_type==null){
                show_type="1";
            }
            // The client id loses its ':' characters to give script-safe names. For example
            // "form:dept" gives newId "_new_formdept" and controlId "_2_new_formdept". Two components
            // whose ids differ only by ':' would therefore clash.
            String newId="_new_"+ExtString.replace(id,":","");
            String controlId="_2"+newId;
            //创建EasyTree控件
            sbResult.append("\r\n<OBJECT ");
            // A fixed class id selects the control; the element id controlId is how every
            // generated script function reaches it.
            sbResult.append("classid=\"clsid:BB2FA20A-2CAE-4492-A947-7713B5F24A0F\" ");
            sbResult.append("id=\""+controlId+"\" ");
            if(codebase!=null){
                // codebase and style attributes are written only when given.
                sbResult.append("codebase=\""+codebase+"\" ");
            }
            if(style!=null){
                sbResult.append("style=\""+style+"\" ");
            }
            if(disable!=null&&disable.trim().length()>0){
                sbResult.append(" disabled ");
            }
            sbResult.append("align=center hspace=0 vspace=0>");
            //控件属性
            if(prompt!=null&&prompt.trim().length()>0){
                sbResult.append("<param name=\"Prompt\" value=\""+escapeHtml(prompt)+"\">");
            }
            if(disable!=null&&disable.trim().length()>0){
                // A disabled tree is marked three ways: the disabled attribute, an Enabled=false
                // param, and a set_..._Enable(false) call in the init script.
                sbResult.append("<param name=\"Enabled\" value=\"false\">");
            }
            sbResult.append("</OBJECT>\r\n");
            //保存选择值
            if(value==null){
                value="";
            }
            // The hidden textarea is named with the client id, so its content is exactly the
            // request parameter decode reads. Escaping keeps markup inside the value as text.
            sbResult.append("<textarea style=\"display:none;\" id=\""+id+"\" name=\""+id+"\" >"+escapeHtml(value)+"</textarea>\r\n");
            //延迟参数,默认为0
            if(delay==null||delay.trim().length()==0){
                // delay is inserted verbatim as the millisecond argument of setTimeout, so "0"
                // builds the tree as soon as the script yields.
                delay="0";
            }
            String root="";
            // The root passed to BuildTree is the second ';'-separated field of the tree data; a
            // tree with no ';' has none.
            if(tree!=null&&tree.indexOf(";")>=0){
                root=ExtString.split(tree,";","")[1];
            }
            //创建过渡文本域
            String label_id="text_value_"+newId;
            // The tree data sits escaped in a hidden label and is read back through innerText,
            // which yields the unescaped text. This keeps the tree data out of a script string
            // literal.
            sbResult.append("<label id=\""+label_id+"\" "+"style=\"display:none\">"+escapeHtml(tree)+"</label>\r\n");
            //关联onchange事件
            sbResult.append("\r\n"+"<script language=\"JScript\" for=\""+controlId+"\" event=\"OnChange(sItemId)\">");
            sbResult.append("\r\n try{");
            sbResult.append("\r\n  autoSet_"+controlId+"_Value();");
            if(onchange!=null&&onchange.trim().length()>0){
                sbResult.append("\r\n"+onchange+"(sItemId); ");
            }
            sbResult.append("\r\n }");
            sbResult.append("\r\n catch(ex){");
            sbResult.append("\r\n }");
            sbResult.append("\r\n</script>\r\n");
            sbResult.append("<script language=\"JScript\">");
            // set_..._Value stores the raw value in the textarea, then reduces multi-row text to
            // ids before selecting. For example "a;x,b;y" splits into "a;x" and "b;y", giving
            // "a;b;" for SetSelectItem. On failure it retries every 500 ms until a call succeeds.
            sbResult.append("\r\n  function set_"+controlId+"_Value(value){");
            sbResult.append("\r\n   try{");
            sbResult.append("\r\n    if(value==null)value=\"\";");
            sbResult.append("\r\n    document.all(\""+(id)+"\").value=value;");
            //如果是多行，去除行分隔符
            sbResult.append("\r\n if(value.indexOf(\",\")>=0){");
            sbResult.append("\r\n   var aData=value.split(\",\");");
            sbResult.append("\r\n   value=\"\";");
            sbResult.append("\r\n   for(var i=0;i<aData.length;i++){");
            sbResult.append("\r\n     value=value+aData[i].split(\";\")[0]+\";\";");
            sbResult.append("\r\n   }");
            sbResult.append("\r\n }");
            sbResult.append("\r\n    document.all(\""+controlId+"\").SetSelectItem(value);");
            sbResult.append("\r\n   }");
            sbResult.append("\r\n   catch(ex){");
            sbResult.append("\r\n     //alert('inputTree setValue error:'+ex.description);return;");
            sbResult.append("\r\n     var retrySetValue=function(){");
            sbResult.append("\r\n       set_"+controlId+"_Value(value);");
            sbResult.append("\r\n     } ");
            sbResult.append("\r\n     setTimeout(retrySetValue,500);");
            sbResult.append("\r\n   } ");
            sbResult.append("\r\n  }");
            sbResult.append("\r\n");
            sbResult.append("\r\n  function autoSet_"+controlId+"_Value(){");
            sbResult.append("\r\n    try{");
            // GetSelectItem is read as a property, not called; an empty or null result clears the
            // textarea.
            sbResult.append("\r\n      var tempData=document.all(\""+controlId+"\").GetSelectItem; ");
            sbResult.append("\r\n      if(tempData==null||tempData==\"\"){document.all(\""+id+"\").value=\"\";return;}");
            // With a one-dimensional model, only the first field of each non-empty item is kept,
            // joined with a trailing ';'. With a two-dimensional model (bMultiRow), the control's
            // full data is stored unchanged so decode can rebuild the rows.
            if(!bMultiRow){
                //只保留每项的id
                sbResult.append("\r\n      var aData=tempData.split(\",\");");
                sbResult.append("\r\n      var value=\"\"; ");
                sbResult.append("\r\n      for(var i=0;i<aData.length;i++){");
                sbResult.append("\r\n        if(aData[i]!=\"\"){");
                sbResult.append("\r\n          value=value+aData[i].split(\";\")[0]+\";\";");
                sbResult.append("\r\n        }");
                sbResult.append("\r\n      }");
                // The textarea is written only when its text differs.
                sbResult.append("\r\n      if(document.all(\""+(id)+"\").value!=value)");
                sbResult.append("\r\n      document.all(\""+(id)+"\").value=value;");
            }
            else{
                sbResult.append("\r\n document.all(\""+(id)+"\").value=tempData;");
            }
            sbResult.append("\r\n    }");
            sbResult.append("\r\n    catch(ex){");

            sbResult.append("\r\n    }");
            sbResult.append("\r\n  }");
            sbResult.append("\r\n");
            // Like set_..._Value, this retries every 500 ms while the control rejects the call.
            sbResult.append("\r\n  function set_"+controlId+"_Enable(is_enable){");
            sbResult.append("\r\n    try{");
            sbResult.append("\r\n       document.all(\""+controlId+"\").SetTreeEnabled(is_enable);");
            sbResult.append("\r\n    }");
            sbResult.append("\r\n    catch(ex){");
            sbResult.append("\r\n     //alert('inputTree setEnable error:'+ex.description);return;");
            sbResult.append("\r\n     var retrySetEnable=function(){");
            sbResult.append("\r\n       set_"+controlId+"_Enable(is_enable);");
            sbResult.append("\r\n     } ");
            sbResult.append("\r\n     setTimeout(retrySetEnable,500);");
            sbResult.append("\r\n    }");
            sbResult.append("\r\n  }");
            sbResult.append("\r\n");
            sbResult.append("\r\n  function get_"+controlId+"_oldValue(){");
            // Returns the value as rendered on the server when the page was built, escaped to sit
            // inside a double-quoted literal.
            sbResult.append("\r\n    return \""+escapeJs(value)+"\";");
            sbResult.append("\r\n  } ");
            sbResult.append("\r\n");
            sbResult.append("  function set_"+controlId+"_Width(){");
            sbResult.append("\r\n    try{");
            sbResult.append("\r\n      //setTimeout(set_"+controlId+"_Width,800);");
            sbResult.append("\r\n      //document.all(\""+controlId+"\").SetWidth(document.all(\""+controlId+"\").clientWidth);");
            sbResult.append("\r\n    }");
            sbResult.append("\r\n    catch(ex){");
            sbResult.append("\r\n    }");
            sbResult.append("\r\n  }");
            sbResult.append("\r\n");
            sbResult.append("\r\n  function set_"+controlId+"_promptValue(value){");
            sbResult.append("\r\n    try{");
            sbResult.append("\r\n      document.all(\""+controlId+"\").Prompt=value;");
            sbResult.append("\r\n    }");
            sbResult.append("\r\n    catch(ex){");
            sbResult.append("\r\n     //alert('inputTree setPromptValue error:'+ex.description);return;");
            sbResult.append("\r\n     var retrySet=function(){");
            sbResult.append("\r\n        set_"+controlId+"_promptValue(value);");
            sbResult.append("\r\n     }");
            sbResult.append("\r\n     setTimeout(retrySet,500);");
            sbResult.append("\r\n    }");
            sbResult.append("\r\n  }");
            sbResult.append("\r\n");
            // Gives page script direct access to the control element.
            sbResult.append("\r\n  function getObject_"+controlId+"(){");
            sbResult.append("\r\n    return document.all(\""+controlId+"\");");
            sbResult.append("\r\n  } ");
            sbResult.append("\r\n");
            //增加1个方法建树，以便对控件树的单独建树
            sbResult.append("\r\n  function builder2_"+controlId+"_tree(treeData,root){");
            // Lets page script rebuild the tree with new data and root, while show_type and
            // link_check stay fixed at their render-time values.
            sbResult.append("\r\n    document.all(\""+controlId+"\").BuildTree(treeData,\""+show_type+"\",root,\""+link_check+"\");");
            sbResult.append("\r\n  } ");
            sbResult.append("\r\n");
            sbResult.append("\r\n  function init_"+controlId+"_Tree(){");
            sbResult.append("\r\n   try{");
            // The helper functions are attached as properties of the textarea element, so page
            // script can call, for example, textarea.setValue("a;b;") without knowing controlId.
            // The whole block retries every 200 ms if it throws.
            sbResult.append("\r\n     document.all(\""+(id)+"\").setValue=set_"+controlId+"_Value;");
            sbResult.append("\r\n     document.all(\""+(id)+"\").setEnable=set_"+controlId+"_Enable;");
            //增加oldValue方法
            sbResult.append("\r\n     document.all(\""+(id)+"\").oldValue=get_"+controlId+"_oldValue;");
            sbResult.append("\r\n     document.all(\""+(id)+"\").setPrompt=set_"+controlId+"_promptValue;");
            sbResult.append("\r\n     document.all(\""+(id)+"\").getObj=getObject_"+controlId+";");
            sbResult.append("\r\n     document.all(\""+(id)+"\").builderTree=builder2_"+controlId+"_tree;");
            sbResult.append("\r\n     //setTimeout(set_"+controlId+"_Width,10);");
            if(disable!=null&&disable.trim().length()>0){
                sbResult.append("\r\n     set_"+controlId+"_Enable(false); ");
            }
            sbResult.append("\r\n   }");
            sbResult.append("\r\n   catch(ex){");
            sbResult.append("\r\n     //alert('inputTree init error:'+ex.description);return;");
            sbResult.append("\r\n     setTimeout(init_"+controlId+"_Tree,200);");
            sbResult.append("\r\n   }");
            sbResult.append("\r\n  }");
            sbResult.append("\r\n");
            //处理easyTree建树
            sbResult.append("\r\n  function bulid_"+controlId+"_Tree(){");
            sbResult.append("\r\n   try{");
            // Building waits, polling every 100 ms, until the control reports readyState 4.
            sbResult.append("\r\n     if(document.all(\""+controlId+"\").readyState!=4){setTimeout(bulid_"+controlId+"_Tree,100);return;}");
            // Empty tree text skips the build entirely, so no selection is applied.
            sbResult.append("\r\n     if(document.all(\""+label_id+"\").innerText!=\"\"){");
            sbResult.append("\r\n       var preDate=new Date();");
            sbResult.append("\r\n       document.all(\""+controlId+"\").BuildTree(document.all(\""+label_id+"\").innerText,\""+escapeJs(show_type)+"\",\""+escapeJs(root)+"\",\""+escapeJs(link_check)+"\");");
            sbResult.append("\r\n       var nowDate=new Date();");
            sbResult.append("\r\n       //alert('YY this builder "+id+" tree use time:'+(nowDate.getTime()-preDate.getTime()))");
            //建树完毕,重新赋值
            sbResult.append("\r\n       set_"+controlId+"_Value(document.all(\""+id+"\").value); ");
            sbResult.append("\r\n     }");
            sbResult.append("\r\n   }");
            sbResult.append("\r\n   catch(ex){");
            sbResult.append("\r\n     //alert('inputTree builder tree error:'+ex.description);return;");
            sbResult.append("\r\n     setTimeout(bulid_"+controlId+"_Tree,200);");
            sbResult.append("\r\n   }");
            sbResult.append("\r\n  }");
            //按延迟参数启动建树
            sbResult.append("\r\n setTimeout(bulid_"+controlId+"_Tree,"+delay+");");
            sbResult.append("\r\n");
            sbResult.append("\r\n  init_"+controlId+"_Tree();");
            sbResult.append("\r\n</script>\r\n");

            return new String(sbResult);
        }
        catch(Exception ex){
            mLogger.error("createView fail",ex);
            return null;
        }
    }
    /*
     * 从请求参数解码成组件值
     */
    public void decode(FacesContext context){
        // The parameter is looked up under the client id, which matches the hidden textarea's
        // name.
        String clientId=getClientId(context);
        Map requestMap=context.getExternalContext().getRequestParameterMap();
        Object newValue=requestMap.get(clientId);
        if(null!=newValue){
           //去除结尾的分隔符
            String temp=(String )newValue;
            // One trailing ';' is removed, then one trailing ','; for example "a;b;" becomes
            // "a;b". If the parameter is absent, no submitted value is set at all.
            if(temp.length()>0&&temp.substring(temp.length()-1).equals(";")){
                temp=temp.substring(0,temp.length()-1);
            }
            if(temp.length()>0&&temp.substring(temp.length()-1).equals(","))
              temp=temp.substring(0,temp.length()-1);
          ValueBinding vb=getValueBinding("value");

            // For a String[] model the text splits on ';'. An empty result, or a single blank
            // element, becomes null, so an empty selection clears the model.
            if(vb!=null&&vb.getType(context).equals(String[].class)){
                String[] aValue=ExtString.split(temp,";","");
                if( aValue.length==0
                    ||( aValue.length==1
                    &&aValue[0].trim().length()==0)){
                    aValue=null;
                }
                setSubmittedValue(aValue);
            }
            //支持多行
            if(vb!=null&&vb.getType(context).equals(String[][].class)){
                //二维数组
                String[][] aaTemp=null;
                //行以','分隔,行内以';'分隔
                String[] aValue=ExtString.split(temp,",","");
                if(aValue!=null&&aValue.length>0){
                    String[] aFirstRow=ExtString.split(aValue[0],";","");
                    aaTemp=new String[aValue.length][aFirstRow.length];
                    for(int i=0;i<aaTemp.length;i++){
                        aaTemp[i]=ExtString.split(aValue[i],";","");
                    }
                }
                setSubmittedValue(aaTemp);
            }
            //单值字符串,保留';'分隔的id
            if(vb!=null&&vb.getType(context).equals(String.class)){
                // A String model keeps the ';'-separated ids as one string.
                setSubmittedValue(temp);
            }
        }
    }

    /*
     * 组件值编码成html输出
     */
    public void encodeEnd(FacesContext context){
        try{
            // The client id names the textarea and is the base of controlId.
            String id=getClientId(context);
            String value=null;
            boolean bMultiRow=false;
            Object temp=getValue();
           ValueBinding vb=getValueBinding("value");
            // A String[] is joined with ';' and no trailing separator, so {"a","b"} gives "a;b"
            // and a null array gives "".
            if(vb!=null&&vb.getType(context).equals(String[].class)){
                String[] aTemp=(String[])temp;
                StringBuffer sbValue=new StringBuffer();
                if(aTemp!=null){
                    for(int i=0;i<aTemp.length;i++){
                        sbValue.append(aTemp[i]);
                        if(i<aTemp.length-1){
                            sbValue.append(";");
                        }
                    }
                }
                value=new String(sbValue);
            }
            else if(vb!=null&&vb.getType(context).equals(String[][].class)){
                // Only a two-dimensional model sets bMultiRow, which tells the script to keep full
                // row data instead of reducing it to ids.
                bMultiRow=true;
                String[][] aaTemp=(String[][]) temp;
                StringBuffer sbValue=new StringBuffer();
                if(aaTemp!=null){
                    // Inverse of decode's split: {{"a","1"},{"b","2"}} gives "a;1,b;2".
                    for(int i=0;i<aaTemp.length;i++){
                        for(int j=0;j<aaTemp[i].length;j++){
                            sbValue.append(aaTemp[i][j]);
                            if(j<aaTemp[i].length-1){
                                sbValue.append(";");
                            }
                        }
                        if(i<aaTemp.length-1){
                            sbValue.append(",");
                        }
                    }
                }
                value=new String(sbValue);

            }
             else{
                         value=(String) temp;
            }

            // Each attribute comes from the component's attributes map: either a literal stored by
            // the tag or, through the standard map's lookup, a value binding's result. Every one
            // is cast to String.
            String tree=(String) getRealValue("tree",context);
            String codebase=(String) getRealValue("codebase",context);
            String show_type=(String) getRealValue("show_type",context);
            String link_check=(String) getRealValue("link_check",context);
            String input_style=(String) getRealValue("input_style",context);
            String style=(String) getRealValue("style",context);
            String prompt=(String) getRealValue("prompt",context);
            String disable=(String) getRealValue("disable",context);
            String delay=(String) getRealValue("delay",context);
            String onchange=(String) getRealValue("onchange",context);
            // All inputs go in as strings, apart from bMultiRow, which only a String[][] model
            // sets.
            String content=createView(id,value,tree,codebase,show_type,link_check,input_style,style,bMultiRow,disable,prompt,delay,onchange);
            ResponseWriter out=context.getResponseWriter();
            // createView returns null when it fails, and then nothing is written.
            if(content!=null)
                out.write(content);

        }
        catch(IOException ex){
            mLogger.error("encodeEnd error",ex);
        }
    }
    private Object getRealValue(String name,FacesContext context){
        // A null name, or any exception during lookup, gives null, which createView treats as the
        // attribute being absent.
        if(name!=null){
            try{
                return getAttributes().get(name);
            }
            catch(Exception ex){
                mLogger.error("getRealValue fail",ex);
                return null;
            }
        }
        return null;
    }
    /*
     * 获取提交值
     */
    protected Object getSubmitValue(){
        try{
            // Returns the current value, or null when getValue throws.
            return getValue();
        }
        catch(Exception ex){
            return null;
        }
    }
    /*
     * 将本地值写回模型
     */
    public void updateModel(FacesContext context){
        ValueBinding vb=getValueBinding("value");
        // Without a value binding there is nothing to update and the local value stays.
        if(vb!=null){
            try{
                // The local value is pushed into the model and then cleared, so later renders read
                // the value from the binding. A failed write is logged and marks the component
                // invalid.
                vb.setValue(context,getLocalValue());
                setValue(null);
                setLocalValueSet(false);
            }
            catch(Exception ex){
                mLogger.error("updateModel error",ex);
                setValid(false);
            }
        }
    }
    /*
     * 不做验证,直接将提交值设为本地值
     */
    public void validate(FacesContext context){
        try{
            if(context==null){
                throw new NullPointerException();
            }
            // No conversion or validators run; the submitted value becomes the local value as-is,
            // including null when decode found no parameter. The submitted value is then cleared.
            Object submittedValue=getSubmittedValue();
            setValue(submittedValue);
            setSubmittedValue(null);
        }
        catch(Exception ex){
            mLogger.error("validate error",ex);
        }
    }

    }

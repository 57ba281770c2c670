/*
 * A JSP tag handler for the tree input that stores its attributes as strings and creates the
 * component of type "inputTreeTag" with no renderer, so the component encodes and decodes itself.
 * setProperties copies each attribute that was set onto the component: as a value binding when the
 * string is an expression, as a plain attribute otherwise. release resets every field so a pooled
 * handler starts clean.
 */
package business.pub.tag;

import com.sun.faces.util.Util;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class InputTreeTag extends UIComponentTag {
    public InputTreeTag(){
        // Every attribute starts as null, which setRealValue takes to mean not given.
        tree=null;
        input_style=null;
        style=null;
        codebase=null;
        show_type=null;
        link_check=null;
        prompt=null;
        disable=null;
        delay=null;
        onchange=null;
    }
    /*
     * 返回组件类型inputTreeTag
     */
    public String getComponentType(){
        // The application creates the component registered under this type.
        return "inputTreeTag";
    }
    /*
     * 不使用渲染器
     */
    public String getRendererType(){
        // With a null renderer type, JSF calls the component's own encodeEnd and decode.
        return null;
    }
    /*
     * 释放标签资源
     */
    public void release(){
        // Clears every attribute after the superclass cleanup, so a reused handler carries no
        // values over from an earlier use.
        super.release();
        value = null;
        tree=null;

        codebase=null;
        show_type=null;
        link_check=null;
        input_style=null;
        style=null;
        prompt=null;
        disable=null;
        delay=null;
        onchange=null;
    }
    public String getCodebase(){
        return codebase;
    }
    public String getDelay(){
        return delay ;
    }
    public String getDisable(){
        return disable;
    }
    public String getInput_style(){
        return input_style;
    }
    public String getLink_check(){
        return link_check;
    }
    public String getOnchange(){
        return onchange;
    }
    public String getPrompt(){
        return prompt;
    }

    public String getShow_type(){
        return show_type;
    }
    public String getStyle(){
        return style;
    }
    public String getTree(){
        return tree;
    }
    public String getValue(){
        return value;
    }
    public void setCodebase(String codebase){
        this.codebase=codebase;
    }
    public void setDelay(String delay){
        this.delay=delay;
    }
    public void setDisable(String disable){
        this.disable=disable;
    }
    public void setInput_style(String input_style){
        this.input_style=input_style;
    }
    public void setLink_check(String link_check){
        this.link_check=link_check;
    }
    public void setOnchange(String onchange){
        this.onchange=onchange;
    }

    public void setPrompt(String prompt){
        this.prompt=prompt;
    }
    /*
     * 属性设置到组件对象
     */
    protected void setProperties(UIComponent component){
        // The superclass applies the standard id, rendered and binding attributes first.
        super.setProperties(component);
        // An expression here becomes the "value" binding whose type InputTreeComponent inspects to
        // choose String, String[] or String[][].
        setRealValue(component, "value", value);
        setRealValue(component, "tree", tree);

        setRealValue(component, "codebase", codebase);
        setRealValue(component, "show_type", show_type);
        setRealValue(component, "link_check", link_check);
        setRealValue(component, "input_style", input_style);
        setRealValue(component, "style", style);
        setRealValue(component, "prompt", prompt);
        setRealValue(component, "disable", disable);
        setRealValue(component, "delay", delay);
        setRealValue(component, "onchange",onchange);



    }
    private void setRealValue(
            UIComponent input,String name,String value){
        // Unset attributes are skipped, so they leave nothing on the component.
        if(value!=null){
            // "#{...}" strings become value bindings under the same name. Other strings go into
            // the attributes map, where the component reads them back by name.
            if(UIComponentTag.isValueReference(value)){
                ValueBinding vb=Util.getValueBinding(value);
                input.setValueBinding(name, vb);
            }
            else{
                input.getAttributes().put(name,value);
            }
        }
    }
    /*
     * 显示类型
     */
    public void setShow_type(String show_type){
        this.show_type=show_type;
    }
    public void setStyle(String style){
        this.style=style;
    }
    /*
     * 树型的值
     */
    public void setTree(String tree){
        this.tree=tree;
    }

    /*
     * 属性值，支持EL表述
     */
    public void setValue(String value){
        this.value=value;
    }


    private String tree;
    private String codebase;
    private String show_type;
    private String link_check;
    private String input_style;
    private String style;
    private String prompt;
    private String disable;
    private String delay;
    private String onchange;
    /**
     * The raw value attribute, either a literal or an expression.
     */
    private String value = null;
    }

/*
 * Renders a JSF input as a hidden textarea paired with an embedded browser OBJECT tree. It also
 * writes JScript that copies the tree's selection into the textarea, and on postback it reads the
 * textarea back. encodeEnd gathers attributes through getRealValue and the current value through
 * getValue, then writes the markup that createView builds. decode takes the request parameter
 * keyed by the client id, which is also the textarea's name, and stores it as the submitted value.
 * Tree rows reach the page as semicolon-joined text in a hidden label, and the generated script
 * hands that text to the object's BuildTree once the object is ready.
 */
package business.pub.tag;

import base.logger.SimpleLogger;
import base.util.ExtString;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

public class SelectTreeComponent extends UIInput {
	/**
	 * Shared by all instances; encodeEnd and getRealValue log their failures here instead of
	 * propagating them, so a bad attribute yields missing output rather than an error page.
	 */
	protected static SimpleLogger mLogger = SimpleLogger
	.getLogger(SelectTreeComponent.class);

	/**
	 * Guards decode: a null context or component fails fast with a NullPointerException before any
	 * request data is touched.
	 */
	private void assertValidInput(FacesContext facesContext,
			UIComponent component) {
		if (facesContext == null) {
			throw new NullPointerException("context should not be null");
		}
		if (component == null) {
			throw new NullPointerException("component should not be null");
		}
	}
	
	/**
	 * Builds the whole markup as one string from its arguments alone, reading no component state.
	 * It emits, in order, the data label, the OBJECT, the textarea, the OnChange handler, the
	 * helper script and, when tree data exists, the init script.
	 */
	public String createView(String id,String value,String[][] tree,
			String onchange, String onclick, String height,String width,String codebase,
			String style,String delay) {
		StringBuffer sbResult=new StringBuffer();
		StringBuffer sbTree=new StringBuffer();
		// Each row contributes its first three columns, each followed by ";". For example, rows
		// {"a","b","c"} and {"d","e","f"} give "a;b;c;d;e;f;". A row shorter than three throws,
		// and encodeEnd catches and logs it. A null tree leaves sbTree empty, so the init script
		// at the end is not emitted.
		if(tree!=null){
			for(int i=0;i<tree.length;i++){
				sbTree.append(tree[i][0]);
				sbTree.append(";");
				sbTree.append(tree[i][1]);
				sbTree.append(";");
				sbTree.append(tree[i][2]);
				sbTree.append(";");
			}
		}

			// A blank or null delay becomes "0", which is spliced into the first setTimeout of the
			// init script, so the build is attempted on the next timer tick.
			if(delay==null || delay.trim().length()==0){
				delay="0";
			}
			// Both ids are derived from the client id through ExtString.replace, so several trees
			// on one page get distinct OBJECT ids, label ids and generated function names.
			String newId=ExtString.replace("_tree_"+id,":","");
			String treeDataId="_treeValue_"+ExtString.replace(id,":","");
			//创建树形对象的源Id
			sbResult.append("\r\n<label style=\"display:none\" id=\""+treeDataId+"\">");
			// Escaping keeps &, <, > and " in node text from breaking the label markup. The init
			// script reads the label back through innerText, which yields the unescaped text.
			sbResult.append(escapeHtml(sbTree.toString()));
			sbResult.append("</label>\r\n");
			//创建树对象
			sbResult.append("<OBJECT classid=\"clsid:2036D60D-1D2F-483E-B20F-4BD241B75876\" ");
			sbResult.append("hspace=0 vspace=0 align=center ");
			sbResult.append("id=\""+newId+"\" ");
			// Each optional OBJECT attribute is written only when is_null reports it non-blank.
			if(!is_null(width)){sbResult.append("width=\""+width+"\" ");}
			if(!is_null(codebase)){sbResult.append("codebase=\""+codebase+"\" ");}
			if(!is_null(style)){sbResult.append("style=\""+style+"\" ");}
			if(!is_null(height)){sbResult.append("height=\""+height+"\" ");}
			sbResult.append("></OBJECT>\r\n");
			//属性对象
			if(value==null){value="";}
			// The textarea's name is the client id, and that is the key decode looks up in the
			// request parameters. value was defaulted to "" just above because escapeHtml needs a
			// non-null string.
			sbResult.append("<textarea style=\"display:none;\" id=\""+id+"\" name=\""+id+"\">"+escapeHtml(value)+"</textarea>\r\n");
			//add Onchange function
			sbResult.append("\r\n<script language=\"JScript\" for=\""+newId+"\" event=\"OnChange(sItemId, sItemName)\">");
			sbResult.append("\r\n try{");
			sbResult.append("\r\n  document.all('"+id+"').value=sItemId;");
				if(!is_null(onchange)){
					sbResult.append("\r\n"+onchange+"(sItemId,sItemName); ");
				}
			sbResult.append("\r\n }");
			sbResult.append("\r\n catch(ex){");
			sbResult.append("\r\n }");
			sbResult.append("\r\n</script>\r\n");
			//run script
			sbResult.append("\r\n<script language=\"JScript\">\r\n");
			// If the object cannot accept SetValue yet, the catch reschedules the same call every
			// 500 ms until it succeeds. The textarea is written first, so it already holds the
			// value during retries.
			sbResult.append("\r\n function set_"+newId+"_value(value){");
			sbResult.append("\r\n   try{");
			sbResult.append("\r\n     document.all('"+id+"').value=value;");
			sbResult.append("\r\n     document.all('"+newId+"').SetValue(value);");
			sbResult.append("\r\n   }");
			sbResult.append("\r\n   catch(ex){");
			sbResult.append("\r\n     //alert('selecteTree setValue Error:'+ex.description);retrun;");
			sbResult.append("\r\n     var retrySetValue=function(){");
			sbResult.append("\r\n       set_"+newId+"_value(value);");
			sbResult.append("\r\n     }");
			sbResult.append("\r\n     setTimeout(retrySetValue,500);");
			sbResult.append("\r\n   }");
			sbResult.append("\r\n }");
			
			// The function reschedules itself every second before touching the object, so resizing
			// keeps running even while SetWidth throws.
			sbResult.append("\r\n function autoSize_"+newId+"(){");
			sbResult.append("\r\n   try{");
			sbResult.append("\r\n     setTimeout(autoSize_"+newId+",1000);");
			sbResult.append("\r\n     var obj=document.all('"+newId+"');");
			sbResult.append("\r\n     obj.SetWidth(obj.clientWidth);");
			sbResult.append("\r\n   }");
			sbResult.append("\r\n   catch(ex){}");
			sbResult.append("\r\n }");
			
			sbResult.append("\r\n function getObject_"+newId+"(){");
			sbResult.append("\r\n  try{");
			sbResult.append("\r\n    var obj=document.all('"+newId+"');");
			sbResult.append("\r\n    return obj");
			sbResult.append("\r\n   }");
			sbResult.append("\r\n   catch(ex){}");
			sbResult.append("\r\n }");
			
			// Uses the same 500 ms retry pattern as set_..._value, for the object's Enabled
			// property.
			sbResult.append("\r\n function set_"+newId+"_Enable(enable){");
			sbResult.append("\r\n  try{");
			sbResult.append("\r\n    document.all('"+newId+"').Enabled=enable;");
			sbResult.append("\r\n   }catch(ex){");
			sbResult.append("\r\n     //alert('selecteTree setEnable Error:'+ex.description);retrun;");
			sbResult.append("\r\n     var retrySetEnable=function(){");
			sbResult.append("\r\n       set_"+newId+"_Enable(enable);");
			sbResult.append("\r\n     }");
			sbResult.append("\r\n     setTimeout(retrySetEnable,500);");
			sbResult.append("\r\n   }");
			sbResult.append("\r\n  }");
			
			// Rebuilds the tree from caller-supplied data in the same format as the label text,
			// retrying every 500 ms on error.
			sbResult.append("\r\n function builder_"+newId+"_Tree(treeData){");
			sbResult.append("\r\n  try{");
			sbResult.append("\r\n    document.all('"+newId+"').BuildTree(treeData,\"B\");");
			sbResult.append("\r\n   }catch(ex){");
			sbResult.append("\r\n     //alert('selecteTree setEnable Error:'+ex.description);retrun;");
			sbResult.append("\r\n     var retryBuilder=function(){");
			sbResult.append("\r\n       builder_"+newId+"_Tree(treeData);");
			sbResult.append("\r\n     }");
			sbResult.append("\r\n     setTimeout(retryBuilder,500);");
			sbResult.append("\r\n   }");
			sbResult.append("\r\n  }");

			
			// Attaches the helpers as methods of the textarea element, so page script needs only
			// the client id to call setValue, builderTree, getObj or setEnable. Auto-sizing starts
			// after 10 ms.
			sbResult.append("\r\n  try{");
			sbResult.append("\r\n    document.all('"+id+"').setValue=set_"+newId+"_value;");
			sbResult.append("\r\n    document.all('"+id+"').builderTree=builder_"+newId+"_Tree;");
			sbResult.append("\r\n    document.all('"+id+"').getObj=getObject_"+newId+";");
			sbResult.append("\r\n    document.all(\""+id+"\").setEnable=set_"+newId+"_Enable;");
			sbResult.append("\r\n    setTimeout(autoSize_"+newId+",10);");
			sbResult.append("\r\n  }catch(ex){}");
		sbResult.append("\r\n</script>\r\n");
		if(sbTree.length()>0) {
			//Initialize Tree.
			sbResult.append("\r\n<script language=\"JScript\">\r\n");
			sbResult.append("\r\n  function buildTree"+newId+"(){");
			sbResult.append("\r\n   try{");
			// Polls every 200 ms until the object's readyState is 4, then builds from the label
			// text. It then re-applies the textarea's value through the setValue attached above,
			// so the initial selection is shown only after nodes exist. Any error retries after
			// 100 ms.
			sbResult.append("\r\n      if(document.all(\""+newId+"\").readyState!=4){setTimeout(buildTree"+newId+",200);return;}");
			sbResult.append("\r\n      var startDate=new Date();");
			sbResult.append("\r\n      document.all('"+newId+"').BuildTree(document.all(\""+treeDataId+"\").innerText,\"B\");");
			sbResult.append("\r\n      var nowDate=new Date();");
			sbResult.append("\r\n      //alert('build tree "+id+" use time:'+(nowDate.getTime()-startDate.getTime()));\r\n");
			sbResult.append("\r\n      document.all('"+id+"').setValue(document.all('"+id+"').value);");
			sbResult.append("\r\n    }");
			sbResult.append("\r\n    catch(ex){");
			sbResult.append("\r\n      //alert('selectTree buildTree Error:'+ex.description);return;");
			sbResult.append("\r\n      setTimeout(buildTree"+newId+",100);");
			sbResult.append("\r\n     }");
			sbResult.append("\r\n    }");
			// The first build attempt waits delay milliseconds.
			sbResult.append("\r\n    setTimeout(buildTree"+newId+","+delay+");");
			sbResult.append("\r\n</script>\r\n");
		}
		return new String(sbResult);
	} 
	
	public void decode(FacesContext context) {
		// Decodes this component itself through the general two-argument form.
		decode(context, this);
	}

	/**
	 * Only UIInput components are handled. A missing request parameter leaves any earlier
	 * submitted value untouched rather than clearing it.
	 */
	public void decode(FacesContext context, UIComponent component) {
		assertValidInput(context, component);
		if (component instanceof UIInput) {
			UIInput input = (UIInput) component;
			String clientId = input.getClientId(context);
			// get the request parameter map
			Map requestMap = context.getExternalContext()
					.getRequestParameterMap();
			// get the submitted text using the clientId as the key
			String newValue = (String) (requestMap.get(clientId));
			// set the new submitted value of the text field
			if (null != newValue) {
				input.setSubmittedValue(newValue);
			}
		}
	}
	
	/**
	 * The tree attribute must resolve to String[][]. Any exception, including a failed cast, is
	 * logged and nothing is written, because the single write happens only after createView
	 * finishes.
	 */
	public void encodeEnd(FacesContext context) throws IOException {
		try {
			String id = getClientId(context);
			// Because getValue prefers the submitted value, a redisplay after failed validation
			// shows what the user sent rather than the model value.
			String value = (String) getValue(this);
			String onchange= (String) getRealValue("onchange", this, context);
			String[][] tree=(String[][]) getRealValue("tree", this, context);
			String onclick= (String) getRealValue("onclick", this, context);
			String height= (String) getRealValue("height", this, context);
			String width= (String) getRealValue("width", this, context);
			String codebase=(String) getRealValue("codebase", this, context);
			String style=(String) getRealValue("style", this, context);
			String delay=(String) getRealValue("delay", this, context);
			ResponseWriter out = context.getResponseWriter();
			String sContent =createView(id, value, tree, onchange, onclick, height,width,codebase,style,delay);
			out.write(sContent);
		} catch (Exception ex) {
			mLogger.error("encodeEnd fail", ex);
		}
	}
	
	/**
	 * A literal attribute wins over a value binding of the same name. A null name, an absent
	 * binding or an exception during lookup or evaluation all yield null.
	 */
	private Object getRealValue(String name,UIComponent component ,FacesContext context) {
		if (name != null) {
			try {
				Object obj = component.getAttributes().get(name);
				if (obj != null) {
					return obj;
				}

				ValueBinding valueBinding = component.getValueBinding(name);
				if (valueBinding == null) {
					return null;
				} else {
					return valueBinding.getValue(context);
				}
				
			} catch (Exception ex) {
				mLogger.error("getRealValue fail", ex);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 获取对象值
	 * 
	 * @return 对象当前值
	 */
	protected Object getValue(UIComponent component) {
		Object value = null;
		if (component instanceof UIInput) {
			value = ((UIInput) component).getSubmittedValue();
		}
		// Falls back to the model value only when nothing was submitted.
		if (null == value && component instanceof ValueHolder) {
			value = ((ValueHolder) component).getValue();
		}
		return value;
	}
	
	/**
	 * 判断字符串是否为空
	 */
	private boolean is_null(String str) {
		// Whitespace-only strings count as empty, so an attribute such as width=" " is not
		// emitted.
		if (str == null || str.trim().length()==0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replaces only &, <, > and " with entities. For example, a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;. The argument must be non-null; the buffer is presized to the input
	 * length.
	 */
	private String escapeHtml(String str) {
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}

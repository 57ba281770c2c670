/*
 * Renders a file input named by the component's client id and, on postback, pulls the uploaded
 * file for that id from a TUpload object the request must carry as "_UPLOAD_INNER_OBJ_". decode
 * packs file name, bytes and content type into an Object[] submitted value. validate moves that
 * array unchanged into the component value. encodeEnd reads style and onfocus through getRealValue
 * and writes the tag that createView returns.
 */
package business.pub.tag;

import base.logger.SimpleLogger;
import base.util.TUpload;

import java.io.IOException;

import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;
import javax.servlet.http.HttpServletRequest;

public class UploadComponent extends UIInput {
	protected static SimpleLogger mLogger = SimpleLogger
	.getLogger(UploadComponent.class);
	
	/**
	 * Each attribute is written only when non-blank. For example, id "f:doc" with style
	 * "width:200px" gives <input id="f:doc" name="f:doc" style="width:200px" type="file" >.
	 */
	public String createView(String style,String name,String id,String value,String onfocus) {
		String sResult="<input ";
		if(id!=null && id.trim().length()>0){
			sResult=sResult+"id=\""+id+"\" ";
		}
		if(onfocus!=null && onfocus.trim().length()>0){
			sResult=sResult+"onfocus=\""+onfocus+"\" ";
		}
		if(name!=null && name.trim().length()>0){
			sResult=sResult+"name=\""+name+"\" ";
		}
		if(style!=null && style.trim().length()>0){
			sResult=sResult+"style=\""+style+"\" ";
		}
		
		sResult=sResult+"type=\"file\" >";
		return sResult;
	}

	public void decode(FacesContext context) {
		try {
			String clientId = getClientId(context);
			HttpServletRequest request = (HttpServletRequest) context
					.getExternalContext().getRequest();
			// Without that request attribute, upload is null, the following call throws, and the
			// catch only logs, so no value is submitted.
			TUpload upload = (TUpload) request.getAttribute("_UPLOAD_INNER_OBJ_");
			String file_name = (String) upload.GetValueByName(clientId);
			byte[] aData = upload.getByteContent(clientId);
			String content_type = upload.getContentType(clientId);
			// The submitted value is set only when a file name exists for this id. Consumers rely
			// on the element order: name, data, content type.
			if (null != file_name) {
				Object[] aValue = { file_name, aData, content_type };
				setSubmittedValue(aValue);
			}
		} catch (Exception ex) {
			mLogger.error("decode fail", ex);
		}
	}

	public void encodeEnd(FacesContext context) throws IOException {
		try {
			String id = getClientId(context);
			String name=id;
			String style = (String) getRealValue("style", context);
			String value=null;
			String onfocus = (String) getRealValue("onfocus", context);
			ResponseWriter out = context.getResponseWriter();
			String sContent = createView(style, name, id, value, onfocus);
			out.write(sContent);
		} catch (Exception ex) {
			mLogger.error("encodeEnd fail", ex);
		}
	}

	/**
	 * The "options" key is never read from the attribute map, only from its value binding. Other
	 * names use a literal attribute first, then the binding, with null on absence or error.
	 */
	protected Object getRealValue(String name, FacesContext context) {
		if (name != null) {
			try {
				Object obj = null;
				if (name.equalsIgnoreCase("options") == false) {
					obj = getAttributes().get(name);
				}
				if (obj != null) {
					return obj;
				}

				ValueBinding valueBinding = getValueBinding(name);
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
     * Replaces UIInput's validation: the submitted Object[] becomes the local value as-is, with no
     * converter or validators. The submitted value is then cleared so it is not applied again.
     */
    public void validate(FacesContext context)
    {
      try
      {

        if (context == null)
        {
          throw new NullPointerException();
        }
        Object submittedValue = getSubmittedValue();
        if (submittedValue == null)
        {
          return;
        }
        setValue(submittedValue);
        setSubmittedValue(null);
      }
      catch (Exception ex)
      {
      }
    }


}

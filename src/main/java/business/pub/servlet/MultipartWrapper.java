/*
 * Wraps a request so that the servlet parameter methods read their values from a TUpload built
 * from that request, not from the wrapped request. The constructor builds the TUpload once and
 * keeps it in a field. It also stores it as a request attribute, so code holding only the request
 * can reach it. Every accessor then delegates to that same object.
 */
package business.pub.servlet;

import base.util.TUpload;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * ClassName: MultipartWrapper
 * 取得“multipart/form-data”中的字符
 */
public class MultipartWrapper extends HttpServletRequestWrapper 
{

  public MultipartWrapper(HttpServletRequest req) throws IOException
  {
    super(req);
    mreq = new TUpload(req);
    // The attribute name is the only key under which other code can find this TUpload on the
    // request.
    req.setAttribute("_UPLOAD_INNER_OBJ_",mreq);
  }

  public byte[] getByteContent(String filename)
  {
    return mreq.getByteContent(filename);
  }
  public String[] getFileName()
  {
    return mreq.GetFileNames();
  }

  public String getParameter(String name)
  {
    Object obj = mreq.GetValueByName(name);
    String ret = null;
    if (obj == null)
      return null;
    // A field may be held as a String[] (several values under one name) or as a single object; for
    // arrays only the first element is returned.
    if (obj.getClass().getName().endsWith(String[].class.getName()))
      ret = ((String[])obj)[0];
    else
      ret = obj.toString();
    return ret;
  }

  public Map getParameterMap()
  {
    return mreq.getTable();
  }

  public Enumeration getParameterNames()
  {
    return 	mreq.getTable().keys();
  }

  public String[] getParameterValues(String name)
  {
    Object obj = mreq.GetValueByName(name);
    if (obj == null)
      return null;
    if (obj.getClass().getName().endsWith(String[].class.getName()))
    {
      return (String[])obj;
    }
    else
    {
      // A single value is wrapped in a one-element array so that callers always get an array.
      String[] aResult = {(String)obj};
      return aResult;
    }
  }

  TUpload mreq = null;
}

package business.pub.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Wraps each multipart/form-data request in MultipartWrapper, so that its fields reach JSF as
 * request parameters and its files reach UploadComponent.
 */
public class MultipartFilter implements Filter {

  public void init(FilterConfig config)
  {
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException
  {
    // Lowercased and matched by prefix, since the header's case may vary and a boundary parameter
    // follows the type.
    String contentType = request.getContentType();
    if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data"))
      request = new MultipartWrapper((HttpServletRequest)request);
    // Other requests pass on unchanged.
    chain.doFilter(request, response);
  }

  public void destroy()
  {
  }
}

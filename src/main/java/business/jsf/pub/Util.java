/*
 * Reads and writes the HTTP session map of the faces request in progress, so both calls work only
 * while a FacesContext is current.
 */
package business.jsf.pub;

import javax.faces.context.FacesContext;

/**
 * Session attributes of the current faces request.
 */
public class Util {

    public static Object getSessionAttr(String name) {
        return FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(name);
    }

    public static void setSessionAttr(String name, Object value) {
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put(name, value);
    }
}

/*
 * Parses the whole multipart body once, in the constructor, and keeps three tables keyed by field
 * name: form values and client file names in one, file bytes and content types in the other two.
 * Lookups afterwards are plain reads, and a name with no entry gives null.
 */
package base.util;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * The fields and files of a multipart/form-data request, parsed with commons-fileupload.
 */
public class TUpload {

    /**
     * Field name to a String, a String[] for a repeated form field, or the client's file name for
     * a file field.
     */
    private Hashtable table = new Hashtable();
    /**
     * Only file fields that carry a file name get entries here and in contentTypes, where a
     * missing content type is stored as an empty string.
     */
    private Hashtable contents = new Hashtable();
    private Hashtable contentTypes = new Hashtable();

    public TUpload(HttpServletRequest req) throws IOException {
        // A request that declares no encoding has its headers and form values read as UTF-8.
        String encoding = req.getCharacterEncoding();
        if (encoding == null) {
            encoding = "UTF-8";
        }
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        upload.setHeaderEncoding(encoding);
        List items;
        try {
            items = upload.parseRequest(req);
        } catch (Exception ex) {
            // Any parse failure comes back as an IOException carrying only the parser's message.
            throw new IOException("parse multipart request fail: " + ex.getMessage());
        }
        for (Iterator it = items.iterator(); it.hasNext();) {
            FileItem item = (FileItem) it.next();
            String name = item.getFieldName();
            if (item.isFormField()) {
                addValue(name, item.getString(encoding));
            } else if (item.getName() != null && item.getName().length() > 0) {
                // a file input left empty sends no file and is left out
                table.put(name, item.getName());
                contents.put(name, item.get());
                contentTypes.put(name, item.getContentType() == null ? "" : item.getContentType());
            }
        }
    }

    /**
     * A field that comes more than once keeps all its values, in order, as a String[].
     */
    private void addValue(String name, String value) {
        // Example: the values red, blue, pink for one name are stored as "red", then
        // {"red","blue"}, then {"red","blue","pink"}.
        Object old = table.get(name);
        if (old == null) {
            table.put(name, value);
        } else if (old instanceof String[]) {
            String[] aOld = (String[]) old;
            String[] aNew = new String[aOld.length + 1];
            System.arraycopy(aOld, 0, aNew, 0, aOld.length);
            aNew[aOld.length] = value;
            table.put(name, aNew);
        } else {
            table.put(name, new String[] { (String) old, value });
        }
    }

    public Object GetValueByName(String name) {
        return table.get(name);
    }

    public byte[] getByteContent(String name) {
        return (byte[]) contents.get(name);
    }

    public String getContentType(String name) {
        return (String) contentTypes.get(name);
    }

    /**
     * Names of the file fields, not the client's file names, in no set order.
     */
    public String[] GetFileNames() {
        return (String[]) contents.keySet().toArray(new String[0]);
    }

    public Hashtable getTable() {
        return table;
    }
}

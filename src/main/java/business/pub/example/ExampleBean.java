/*
 * Holds sample values that the example page reads through the getters and takes posted values
 * through the setters; the three Text getters turn what was posted into plain text for the page to
 * echo back. The values without a setter only feed the page.
 */
package business.pub.example;

import java.util.Date;

/**
 * Session bean of the example page: a few items for each tag, and what each tag posted back.
 */
public class ExampleBean {
    private String html = "<b>bold</b> and <i>italic</i>";
    /**
     * The second and third rows hold a quote, backslashes and a closing script tag, which the page
     * must escape to put them inside a script string.
     */
    private String[][] data = { { "1", "first" }, { "2", "second \"quoted\" C:\\dir" }, { "3", "a <script></script> element" } };
    private String[][] selectOptions = { { "A", "Apple" }, { "B", "Banana" }, { "C", "Cherry" } };
    private String selectValue = "B";
    /**
     * The selected values A and C, joined by the separator text between them.
     */
    private String selectMutilValue = "A[|~^~|]C";
    private Date date = new Date();
    private Object upload;
    /**
     * The same three nodes as selectTreeRows, written as id;parent id;name; triples, with 0 as the
     * parent of the top node.
     */
    private String tree = "1;0;Company;2;1;Sales;3;1;Support;";
    private String[] inputTreeValue = { "2" };
    private String[][] selectTreeRows = { { "1", "Company", "0" }, { "2", "Sales", "1" }, { "3", "Support", "1" } };
    private String selectTreeValue = "2";
    /**
     * Columns the page shows in use: id, label, parent id, action, whether the item is a folder,
     * and last the link target; docs and letters are folders, and report opens in the frame named
     * main.
     */
    private String[][] menuItems = {
            { "docs", "Documents", "root", "", "true", null, null, null },
            { "report", "Report", "docs", "report.faces", "false", null, null, "main" },
            { "letters", "Letters", "docs", "", "true", null, null, null },
            { "letter1", "Letter one", "letters", "letter1.faces", "false", null, null, null },
            { "help", "Help", "root", "help.faces", "false", null, null, null } };
    private String[][] popupItems = { { "Open", "open.faces" }, { "Delete", "delete.faces" } };
    private String[][] checkOptions = { { "red", "Red" }, { "green", "Green" }, { "blue", "Blue" }, { "black", "Black" } };
    private String[] checkValues = { "green" };

    public String getHtml() { return html; }
    public String[][] getData() { return data; }
    public String[][] getSelectOptions() { return selectOptions; }
    public String getSelectValue() { return selectValue; }
    public void setSelectValue(String selectValue) { this.selectValue = selectValue; }
    public String getSelectMutilValue() { return selectMutilValue; }
    public void setSelectMutilValue(String selectMutilValue) { this.selectMutilValue = selectMutilValue; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public Object getUpload() { return upload; }
    public void setUpload(Object upload) { this.upload = upload; }
    public String getTree() { return tree; }
    public String[] getInputTreeValue() { return inputTreeValue; }
    public void setInputTreeValue(String[] inputTreeValue) { this.inputTreeValue = inputTreeValue; }
    public String[][] getSelectTreeRows() { return selectTreeRows; }
    public String getSelectTreeValue() { return selectTreeValue; }
    public void setSelectTreeValue(String selectTreeValue) { this.selectTreeValue = selectTreeValue; }
    public String[][] getMenuItems() { return menuItems; }
    public String[][] getPopupItems() { return popupItems; }
    public String[][] getCheckOptions() { return checkOptions; }
    public String[] getCheckValues() { return checkValues; }
    public void setCheckValues(String[] checkValues) { this.checkValues = checkValues; }

    /** the posted file as UploadComponent gives it: {file name, bytes, content type} */
    public String getUploadText() {
        if (upload == null)
            return "";
        // Example: {"up.txt", 11 bytes, "text/plain"} gives "up.txt (11 bytes, text/plain)".
        Object[] aUpload = (Object[]) upload;
        return aUpload[0] + " (" + ((byte[]) aUpload[1]).length + " bytes, " + aUpload[2] + ")";
    }

    public String getInputTreeText() { return join(inputTreeValue); }
    public String getCheckText() { return join(checkValues); }

    /**
     * Comma-joins the values: null and an empty array both give "", and {"red","blue"} gives
     * "red,blue".
     */
    private static String join(String[] aValue) {
        if (aValue == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < aValue.length; i++) {
            if (i > 0)
                sb.append(",");
            sb.append(aValue[i]);
        }
        return sb.toString();
    }
}

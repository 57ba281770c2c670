/*
 * Runs the web application from src/main/webapp in one embedded Jetty for the whole class and
 * talks to index.faces over HTTP. get and post send the cookie kept from earlier responses, read
 * keeps the newest page text, and posted pulls out the text the page echoes for one field. post
 * takes the view state from the current page, so it needs a page read before it, which openPage
 * supplies.
 */
package business.pub.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the example page in an embedded Jetty as a browser would: each test is a new session.
 */
public class ExamplePageTest {
    private static Server server;
    private static String base;

    /**
     * JUnit makes a new instance for each test, so every test starts without a cookie and its
     * first request opens a new session.
     */
    private String cookie;
    private String page;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        // No port is set, so the connector takes a free one, which is read back after start.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // the JSF tag libraries lie in jsf-impl on the class path, not in WEB-INF/lib
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jsf-impl-[^/]*\\.jar$");
        // Annotation scanning is added before the jetty-web.xml step, so annotated classes and
        // initializers in the matched jars are found at startup.
        Configuration.ClassList.setServerDefault(server).addBefore(
                "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
        server.setHandler(webapp);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/index.faces";
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void openPage() throws Exception {
        get(base);
    }

    private void get(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null)
            con.setRequestProperty("Cookie", cookie);
        read(con);
    }

    /** Posts the form: each pair is a field name and value, a value "@name" is a file of that name. */
    private void post(String... fields) throws Exception {
        // JSF needs this view state posted back to restore the view; a page without it fails the
        // test.
        Matcher view = Pattern.compile("name=\"com.sun.faces.VIEW\" id=\"com.sun.faces.VIEW\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(view.find());
        String boundary = "----boundary7MA4YWxkTrZu0gW";
        StringBuilder body = new StringBuilder();
        // The form id field f, the view state and the submit button come first, then the caller's
        // pairs.
        String[] all = new String[fields.length + 6];
        System.arraycopy(new String[] { "f", "f", "com.sun.faces.VIEW", view.group(1), "f:submit", "Submit" }, 0, all, 0, 6);
        System.arraycopy(fields, 0, all, 6, fields.length);
        for (int i = 0; i < all.length; i += 2) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(all[i]);
            // A value "@up.txt" sends a text/plain file named up.txt holding "hello file\n", 11
            // bytes; "@" alone sends an empty file name and no content, as for an empty file
            // input.
            if (all[i + 1].startsWith("@")) {
                String file = all[i + 1].substring(1);
                body.append("\"; filename=\"").append(file).append("\"\r\nContent-Type: text/plain\r\n\r\n");
                body.append(file.length() == 0 ? "" : "hello file\n");
            } else {
                body.append("\"\r\n\r\n").append(all[i + 1]);
            }
            body.append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        HttpURLConnection con = (HttpURLConnection) new URL(base).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (cookie != null)
            con.setRequestProperty("Cookie", cookie);
        OutputStream out = con.getOutputStream();
        // No charset is named in the content type, so the upload parser reads these bytes as
        // UTF-8.
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        read(con);
    }

    private void read(HttpURLConnection con) throws Exception {
        assertEquals(200, con.getResponseCode());
        String setCookie = con.getHeaderField("Set-Cookie");
        if (setCookie != null)
            cookie = setCookie.substring(0, setCookie.indexOf(';'));
        InputStream in = con.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
            bytes.write(buf, 0, n);
        page = bytes.toString("UTF-8");
    }

    private String posted(String id) {
        Matcher m = Pattern.compile("<span id=\"f:" + id + "Out\">([^<]*)</span>").matcher(page);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void htmlWritesBoundAndLiteralHtmlAsIs() {
        assertTrue(page.contains("<p>html: <b>bold</b> and <i>italic</i> <u>literal</u></p>"));
    }

    @Test
    public void dataWritesScriptArrayWithEscapes() throws Exception {
        assertTrue(page.contains("var aaData=new Array();aaData[0]=new Array();aaData[0][0]=\"1\";"));
        // The closing tag is written as <\/script> so it can't end the page's script block early.
        assertTrue(page.contains("aaData[2][1]=\"a <script><\\/script> element\";"));
        // the escapes go into the page, not into the bean's data
        get(base);
        // The page text is second \"quoted\" C:\\dir, each quote and backslash escaped once, on a
        // second rendering too.
        assertTrue(page.contains("aaData[1][1]=\"second \\\"quoted\\\" C:\\\\dir\";"));
    }

    @Test
    public void selectPostsChosenOption() throws Exception {
        assertTrue(page.contains("<option value=\"B\"  selected >Banana"));
        post("f:select", "C");
        assertEquals("C", posted("select"));
    }

    @Test
    public void selectMutilJoinsChosenValuesAndSelectsThemAgain() throws Exception {
        // A and C start selected, from the bean's joined value A[|~^~|]C.
        assertTrue(page.contains("<option value=\"A\"  selected >Apple<option value=\"B\" >Banana<option value=\"C\"  selected >"));
        post("f:selectMutil", "a", "f:selectMutil", "B");
        // Values are joined in the order sent and keep their case, yet option A is shown selected
        // for "a".
        assertEquals("a[|~^~|]B", posted("selectMutil"));
        assertTrue(page.contains("<option value=\"A\"  selected >Apple<option value=\"B\"  selected >Banana<option value=\"C\" >"));
        // a select with nothing chosen posts nothing
        post();
        assertEquals("", posted("selectMutil"));
    }

    @Test
    public void dateTimePostIsParsedIntoDate() throws Exception {
        assertTrue(Pattern.compile("<input id=\"f:date\" name=\"f:date\" type=\"hidden\" value=\"\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\" >").matcher(page).find());
        post("f:date", "2026/3/5 9:7:2");
        // Unpadded numbers are read; the echo is the Date's own text, and the field is written
        // back padded.
        assertTrue(posted("date").contains("Mar 05 09:07:02"));
        assertTrue(page.contains("value=\"2026/03/05 09:07:02\""));
    }

    @Test
    public void unreadableDateLeavesDateUnchanged() throws Exception {
        post("f:date", "2026/3/5 9:7:2");
        post("f:date", "5 March");
        // DateTime.getDate gives null for "5 March", and the date from the first post stays.
        assertTrue(posted("date").contains("Mar 05 09:07:02"));
    }

    @Test
    public void uploadTakesFileAndOtherFieldsOfMultipartPost() throws Exception {
        assertTrue(page.contains("<input id=\"f:upload\" name=\"f:upload\" type=\"file\" >"));
        post("f:upload", "@up.txt", "f:select", "A");
        // The file and the select field come in one multipart body, and both reach the bean.
        assertEquals("up.txt (11 bytes, text/plain)", posted("upload"));
        assertEquals("A", posted("select"));
        // a file input left empty keeps the uploaded file
        post("f:upload", "@");
        assertEquals("up.txt (11 bytes, text/plain)", posted("upload"));
    }

    @Test
    public void inputTreePostsItemIds() throws Exception {
        assertTrue(page.contains("<textarea style=\"display:none;\" id=\"f:inputTree\" name=\"f:inputTree\" >2</textarea>"));
        assertTrue(page.contains("1;0;Company;2;1;Sales;3;1;Support;</label>"));
        post("f:inputTree", "1;3;");
        // The posted "1;3;" reaches the bean as the ids 1 and 3, echoed comma-joined.
        assertEquals("1,3", posted("inputTree"));
    }

    @Test
    public void selectTreePostsItemId() throws Exception {
        // Here the rows come out as id;name;parent; triples, the column order of selectTreeRows.
        assertTrue(page.contains("<label style=\"display:none\" id=\"_treeValue_fselectTree\">1;Company;0;2;Sales;1;3;Support;1;</label>"));
        assertTrue(page.contains("<textarea style=\"display:none;\" id=\"f:selectTree\" name=\"f:selectTree\">2</textarea>"));
        post("f:selectTree", "3");
        assertEquals("3", posted("selectTree"));
    }

    @Test
    public void multiCheckPostsCheckedBoxes() throws Exception {
        assertTrue(page.contains("<input type=\"checkbox\" name=\"f:multiCheck\" value=\"green\" checked> Green</input>"));
        post("f:multiCheck", "red", "f:multiCheck", "blue");
        assertEquals("red,blue", posted("multiCheck"));
    }

    @Test
    public void multiCheckWithNothingCheckedClearsValue() throws Exception {
        post();
        // With no box checked the values are cleared, so the echo is empty and no box is written
        // checked.
        assertEquals("", posted("multiCheck"));
        assertFalse(page.contains("checked>"));
    }

    @Test
    public void menuTreeFolderOpensOnNextRequestAndClosesOnTheOneAfter() throws Exception {
        String toggle = "/index.faces?treeName=MenuTree&amp;nodeId=docs";
        // The toggle href has its & escaped, and Report is absent because this tree, which isn't
        // local, writes no children of a closed folder.
        assertTrue(page.contains("<a href=\"" + toggle + "\">[+]</a>Documents</div>"));
        assertFalse(page.contains("Report"));
        get(base + "?treeName=MenuTree&nodeId=docs");
        // The toggle request opened docs in the session, so the page now shows [-], the folder's
        // children with their target, and the popup links.
        assertTrue(page.contains("<a href=\"" + toggle + "\">[-]</a>Documents"));
        assertTrue(page.contains("<a href=\"report.faces\" target=\"main\""));
        assertTrue(page.contains("<a href=\"open.faces\">Open</a><br><a href=\"delete.faces\">Delete</a>"));
        get(base + "?treeName=MenuTree&nodeId=docs");
        // The same request again closed docs.
        assertFalse(page.contains("Report"));
    }
}

/*
 * Renders a menu tree through encodeEnd against mocked JSF and servlet objects and checks the
 * captured HTML for element ids built from node ids, open or hidden folder bodies, script toggles,
 * link targets and right-click popups. The render helper installs the mock as the current context,
 * and the After method removes it after each test.
 */
package business.pub.tag;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.HashMap;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * A menu tree without local="false": every node is written and folders open in the page.
 */
public class MenuTreeComponentTest {

    /**
     * setCurrentInstance is protected in FacesContext, so this subclass exists only to reach it
     * from the test.
     */
    private abstract static class CurrentContext extends FacesContext {
        static void set(FacesContext context) {
            setCurrentInstance(context);
        }
    }

    @After
    public void clearContext() {
        // The current instance is kept per thread, so clearing it stops the mock from leaking into
        // later tests.
        CurrentContext.set(null);
    }

    private String render(MenuTreeComponent menu) throws Exception {
        FacesContext context = mock(FacesContext.class);
        ExternalContext external = mock(ExternalContext.class);
        HttpSession session = mock(HttpSession.class);
        HttpServletRequest request = mock(HttpServletRequest.class);
        ResponseWriter writer = mock(ResponseWriter.class);
        when(context.getExternalContext()).thenReturn(external);
        when(context.getResponseWriter()).thenReturn(writer);
        when(external.getSession(true)).thenReturn(session);
        when(external.getSessionMap()).thenReturn(new HashMap());
        when(external.getRequest()).thenReturn(request);
        when(request.getSession(true)).thenReturn(session);
        CurrentContext.set(context);
        menu.encodeEnd(context);
        ArgumentCaptor<String> html = ArgumentCaptor.forClass(String.class);
        // verify checks for exactly one write call, so the component must emit the whole tree as
        // one string.
        verify(writer).write(html.capture());
        return html.getValue();
    }

    /**
     * Row columns as these tests use them: id, label, parent id, link, folder flag, two left null,
     * then link target.
     */
    private MenuTreeComponent menu(String[][] rows) {
        MenuTreeComponent menu = new MenuTreeComponent();
        menu.getAttributes().put("rootId", "root");
        menu.getAttributes().put("rootName", "Menu");
        menu.getAttributes().put("nodeSubmitForm", "submit.faces");
        menu.getAttributes().put("needPopup", "1");
        menu.getAttributes().put("popupItem", new String[][] { { "Open", "open.faces" } });
        menu.setValue(rows);
        return menu;
    }

    @Test
    public void localTreeWritesClosedFoldersHiddenWithScriptToggle() throws Exception {
        String html = render(menu(new String[][] {
                { "docs", "Documents", "root", "docs.faces", "true", null, null, null },
                { "report", "Report", "docs", "report.faces", "false", null, null, null } }));
        // The closed folder's anchor toggles its children block, found by the id MenuTree_ plus
        // the node id plus _children.
        assertTrue(html.contains("<a href=\"#\" onclick=\"var b=document.getElementById('MenuTree_docs_children');"));
        assertTrue(html.contains("<div id=\"MenuTree_docs_children\" style=\"margin-left:16px;display:none\">\r\n"
                + "<div id=\"MenuTree_report\">"));
        assertFalse(html.contains("nodeId="));
    }

    @Test
    public void rowsFallBackToRootAndSubmitFormAndOnlyLeavesGetPopup() throws Exception {
        String html = render(menu(new String[][] {
                { "docs", "Documents", "nowhere", " ", "TRUE", null, null, null },
                { "help", "Help", null, "help.faces", "no", null, null, "main" } }));
        // The parent nowhere matches no row, so docs is placed under the root, whose children
        // block is open.
        assertTrue(html.contains("<div id=\"MenuTree_root_children\" style=\"margin-left:16px;display:block\">\r\n"
                + "<div id=\"MenuTree_docs\">"));
        // A blank link falls back to nodeSubmitForm, and TRUE still marks a folder, which gets no
        // popup.
        assertTrue(html.contains("<a href=\"submit.faces\">Documents</a>"));
        assertFalse(html.contains("MenuTree_docs_popup"));
        // The flag no makes help a leaf, so it takes the last column as its target and gets a
        // context-menu popup built from popupItem.
        assertTrue(html.contains("<a href=\"help.faces\" target=\"main\" oncontextmenu="));
        assertTrue(html.contains("<div id=\"MenuTree_help_popup\" style=\"display:none\"><a href=\"open.faces\">Open</a><br></div>"));
    }
}

/*
 * Checks how the tree input component turns one posted request parameter into its submitted value,
 * with the type reported by the value binding deciding the shape: a two-dimensional array, a
 * one-dimensional array or a plain string.
 */
package business.pub.tag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Collections;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

import org.junit.Test;

public class InputTreeComponentTest {

    private InputTreeComponent decode(String posted, Class modelType) {
        FacesContext context = mock(FacesContext.class);
        ExternalContext external = mock(ExternalContext.class);
        when(context.getExternalContext()).thenReturn(external);
        // The parameter is keyed by the same id set on the component below, so the component finds
        // the posted text under its own id.
        when(external.getRequestParameterMap()).thenReturn(Collections.singletonMap("tree", posted));
        ValueBinding vb = mock(ValueBinding.class);
        when(vb.getType(context)).thenReturn(modelType);
        InputTreeComponent input = new InputTreeComponent();
        input.setId("tree");
        input.setRendererType(null);
        input.setValueBinding("value", vb);
        input.decode(context);
        return input;
    }

    @Test
    public void twoDimensionalModelGetsOneRowPerCommaSeparatedItem() {
        // Commas split rows and semicolons split columns, and the trailing comma adds no empty
        // third row.
        InputTreeComponent input = decode("a;x,b;y,", String[][].class);
        assertArrayEquals(new String[][] { { "a", "x" }, { "b", "y" } }, (String[][]) input.getSubmittedValue());
    }

    @Test
    public void oneDimensionalModelGetsNullForBlank() {
        // A blank entry for a one-dimensional model leaves no submitted value at all.
        assertNull(decode(" ;", String[].class).getSubmittedValue());
    }

    @Test
    public void stringModelGetsPostedIds() {
        // For a string model the trailing semicolon is dropped.
        assertEquals("1;3", decode("1;3;", String.class).getSubmittedValue());
    }
}

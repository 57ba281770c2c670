/*
 * Checks which options a multi-select marks as selected from a stored value.
 */
package business.pub.tag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SelectMutilComponentTest {

    @Test
    public void storedValueIsCutAtTheLiteralSeparatorOnly() {
        String[][] options = { { "a|b", "AB" }, { "a", "A" }, { "B", "B" } };
        // The stored value splits only at [|~^~|] into A|B and b, which match a|b and B ignoring
        // case, and a is left unselected.
        String html = new SelectMutilComponent().createView(options, null, "A|B[|~^~|]b", null, null, null, null, null, "s", "s");
        assertEquals("<select multiple id=\"s\" name=\"s\" ><option value=\"a|b\"  selected >AB"
                + "<option value=\"a\" >A<option value=\"B\"  selected >B</select>", html);
    }
}

/*
 * Checks JSONFormatter.format, which turns the server's XML reply into JSON text. Each element's
 * text becomes a string value under its tag name, with entities decoded. err elements gather in
 * document order into one err array, and a reply that is not XML raises ApiException.
 */
package pl.quarirex.weles3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.quarirex.weles3.http.ApiException;

@RunWith(RobolectricTestRunner.class)
public class JSONFormatterTest {

    @Test
    public void dataElementsBecomeStringValues() throws Exception {
        JSONObject json = new JSONObject(JSONFormatter.format(
                "<result><GetOsZas>[[1, \"a &lt; b\"]]</GetOsZas><GetStaw>[]</GetStaw></result>"));
        // The &lt; entity comes back as <, and the JSON inside the element stays a string, not a
        // parsed array.
        assertEquals("[[1, \"a < b\"]]", json.getString("GetOsZas"));
        assertEquals("[]", json.getString("GetStaw"));
        // When there are no errors, there is no err key at all.
        assertFalse(json.has("err"));
    }

    @Test
    public void errElementsAreGatheredIntoAnArray() throws Exception {
        JSONObject json = new JSONObject(JSONFormatter.format(
                "<result><err code=\"1\">first</err><GetOsZas>[]</GetOsZas><err code=\"2\">second</err></result>"));
        // Two err elements with another element between them still form one array, in document
        // order, holding the text only and not the code attribute.
        assertEquals(2, json.getJSONArray("err").length());
        assertEquals("first", json.getJSONArray("err").getString(0));
        assertEquals("second", json.getJSONArray("err").getString(1));
        assertEquals("[]", json.getString("GetOsZas"));
    }

    @Test(expected = ApiException.class)
    public void replyThatIsNotXmlFails() throws Exception {
        JSONFormatter.format("Service unavailable");
    }
}

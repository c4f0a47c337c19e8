/*
 * Parses the XML text with a DOM parser, walks only the direct element children of the root and
 * builds a flat JSON object, returned as a string. Every parser, I/O or JSON failure leaves as an
 * ApiException carrying the original cause, so callers handle one checked type.
 */
package pl.quarirex.weles3.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.quarirex.weles3.http.ApiException;

/**
 * Turns a server reply into one JSON object: each child element of the root under its tag, with
 * its text as a string value, and the text of every err element in an "err" array.
 */
public class JSONFormatter {

    public static String format(String xml) throws ApiException {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // External entities resolve to nothing instead of being fetched.
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // A malformed or empty reply fails here with a SAXException, which is rethrown below
            // as an ApiException.
            org.w3c.dom.Document doc = db.parse(new InputSource(new StringReader(xml)));

            JSONObject json = new JSONObject();
            JSONArray errors = new JSONArray();
            // Only direct children are read. Deeper elements reach the result through
            // getTextContent, which joins all nested text into the child's value, and text or
            // comments lying directly under the root are dropped.
            NodeList children = doc.getDocumentElement().getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    if (element.getTagName().equals("err")) {
                        errors.put(element.getTextContent());
                    } else {
                        // A repeated tag keeps only its last text: two a elements holding 1 and 2
                        // give a mapped to "2".
                        json.put(element.getTagName(), element.getTextContent());
                    }
                }
            }

            // The err key is added only when at least one err element exists, so a reply without
            // errors has no err key rather than an empty array.
            if (errors.length() > 0) {
                json.put("err", errors);
            }

            return json.toString();
        } catch (ParserConfigurationException e) {
            throw new ApiException(e);
        } catch (SAXException e) {
            throw new ApiException(e);
        } catch (IOException e) {
            throw new ApiException(e);
        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }
}

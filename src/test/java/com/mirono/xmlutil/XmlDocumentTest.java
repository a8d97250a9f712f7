/*
 * Checks that XmlDocument and XmlHelper together build a DOM tree: one root, a child with an
 * attribute and a grandchild with an attribute. The tree is serialized through a JAXP Transformer
 * and compared as text.
 */
package com.mirono.xmlutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Element;

public class XmlDocumentTest {

    @Test
    public void buildsADocumentOfNestedElementsWithAttributes() throws Exception {
        XmlDocument doc = new XmlDocument();
        Element root = doc.getOrCreateRootElement("logs");
        // the one root stays, whatever name is asked for later
        assertSame(root, doc.getOrCreateRootElement("other"));
        Element log = doc.appendChildElement(root, "log");
        doc.setAttribute(log, "id", "7");
        XmlHelper.setAttribute(XmlHelper.appendChildElement(log, "action"), "name", "click");

        Transformer t = TransformerFactory.newInstance().newTransformer();
        // Leaving out the XML declaration lets the expected string hold only the element markup.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(doc.getDocument()), new StreamResult(out));
        // The empty action element serializes as a self-closing tag, and no whitespace appears
        // because no indent property is set.
        assertEquals("<logs><log id=\"7\"><action name=\"click\"/></log></logs>", out.toString());
    }
}

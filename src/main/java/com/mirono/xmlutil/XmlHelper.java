/*
 * Static helpers that add a child element or an attribute to an existing DOM element.
 */
package com.mirono.xmlutil;

import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlHelper {

	static Logger logger = Logger.getLogger("XmlOper");

	public static Element appendChildElement(Element parent, String name) {
		Element chidEle;
		// The child is created from the parent's own document because DOM rejects inserting a node
		// made by a different document; appendChild places it after any existing children.
		Document doc = parent.getOwnerDocument();
		chidEle = doc.createElement(name);
		parent.appendChild(chidEle);
		return chidEle;

	}

	public static void setAttribute(Element ele, String name, String value) {
		ele.setAttribute(name, value);
	}
}

/*
 * Wraps one empty DOM Document that is created in the constructor and then built up.
 * getOrCreateRootElement supplies the single root, while child elements and attributes are added
 * by delegating to XmlHelper's static methods.
 */
package com.mirono.xmlutil;

import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDocument {

	private Logger logger = Logger.getLogger(getClass().getName());
	private Document document = null;

	public XmlDocument() {
		createDocument();
	}

	private void createDocument() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.newDocument();
		} catch (ParserConfigurationException e) {
			logger.info("Parse DOM builder error:" + e);
		}
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * A DOM document holds one document element, so once a root exists it is returned as is and
	 * elementName is ignored; for example, asking for "b" after creating "a" returns "a".
	 */
	public Element getOrCreateRootElement(String elementName) {

		Element root;
		if (document.getDocumentElement() == null) {
			root = document.createElement(elementName);
			document.appendChild(root);
		} else {
			root = document.getDocumentElement();
		}
		return root;
	}

	public Element appendChildElement(Element parent, String name) {
		return XmlHelper.appendChildElement(parent, name);
	}

	public void setAttribute(Element ele, String name, String value) {
		XmlHelper.setAttribute(ele, name, value);
	}
}

/*
 * Parses the message with the JDK DOM parser and copies the child elements of the root's head and
 * body into two maps the caller supplies. Any parse failure surfaces as IllegalArgumentException
 * with the cause attached.
 */
package com.norvevo.rpc.common;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 解析服务请求报文：&lt;任意根&gt;&lt;head&gt;…&lt;/head&gt;&lt;body&gt;…&lt;/body&gt;&lt;/任意根&gt;
 */
public class XMLMapParse {

	private static final XMLMapParse instance = new XMLMapParse();

	public static XMLMapParse instance() {
		return instance;
	}

	/**
	 * head、body下每个子元素按 名称 → 文本 放入对应Map
	 */
	public void xmlGetData(String xml, Map<String, Object> head, Map<String, Object> body) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			NodeList parts = root.getChildNodes();
			for (int i = 0; i < parts.getLength(); i++) {
				Node part = parts.item(i);
				// Only direct children of the root are checked, so a head or body nested deeper is
				// ignored, and a repeated head merges into the same map.
				if ("head".equals(part.getNodeName())) {
					fill(part, head);
				} else if ("body".equals(part.getNodeName())) {
					fill(part, body);
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("报文解析失败", e);
		}
	}

	private void fill(Node part, Map<String, Object> map) {
		NodeList nodes = part.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Skips whitespace text and comments between elements, and a repeated child name
			// overwrites the earlier entry.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// getTextContent includes the text of nested elements, so <a><b>1</b><c>2</c></a>
				// gives a → 12.
				map.put(node.getNodeName(), node.getTextContent().trim());
			}
		}
	}
}

/*
 * Empty abstract SAX handler base that subclasses extend to override parsing callbacks.
 */
package com.velbetor.only.youshi.view;

import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseXmlHandler extends DefaultHandler {
}

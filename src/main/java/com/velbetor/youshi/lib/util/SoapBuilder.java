/*
 * Assembles a SOAP 1.2 request as a string. addHeader and addBody each render their part into a
 * field, and build joins the declaration, envelope, header and body. Each add call replaces the
 * earlier part of its kind. A part that was never added contributes an empty string. Values are
 * escaped with TextUtils.htmlEncode, and a null value leaves out its element entirely.
 */
package com.velbetor.youshi.lib.util;

import android.text.TextUtils;

import java.util.Map;

/** Builds a SOAP 1.2 envelope: an optional token header and one method element with its params. */
public class SoapBuilder {
    private static final String DEFAULT_NAMESPACE = "http://tempuri.org/";
    private String header = "";
    private String body = "";

    public static SoapBuilder create() {
        return new SoapBuilder();
    }

    /**
     * For example, the token "a<b" with every other argument null gives an AuthHeader containing
     * only a Token element whose text is "a&lt;b".
     */
    public SoapBuilder addHeader(String token, String user, String password, String extra) {
        StringBuilder sb = new StringBuilder("<soap12:Header><AuthHeader xmlns=\"")
                .append(DEFAULT_NAMESPACE).append("\">");
        element(sb, "Token", token);
        element(sb, "UserName", user);
        element(sb, "Password", password);
        element(sb, "Extra", extra);
        header = sb.append("</AuthHeader></soap12:Header>").toString();
        return this;
    }

    /**
     * Parameters are written in the map's iteration order, so pass an ordered map when the service
     * expects a sequence. Keys are written unescaped as element names, so they must be valid XML
     * names.
     */
    public SoapBuilder addBody(String method, String namespace, Map params) {
        StringBuilder sb = new StringBuilder("<soap12:Body><").append(method)
                .append(" xmlns=\"").append(namespace).append("\">");
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // A null value drops the element. Any other value goes through String.valueOf, so
                // the key n with the value 5 becomes <n>5</n>.
                element(sb, String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        body = sb.append("</").append(method).append("></soap12:Body>").toString();
        return this;
    }

    public SoapBuilder addBodyDefaultNamespace(String method, Map params) {
        return addBody(method, DEFAULT_NAMESPACE, params);
    }

    public String build() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
                + header + body + "</soap12:Envelope>";
    }

    private static void element(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append('<').append(name).append('>').append(TextUtils.htmlEncode(value))
                    .append("</").append(name).append('>');
        }
    }
}

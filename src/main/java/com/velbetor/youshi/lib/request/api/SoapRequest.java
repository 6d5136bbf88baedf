/*
 * Base Volley request for SOAP calls. It POSTs the subclass's getBodyText as SOAP XML to the
 * endpoint URL. On the reply it decodes the body, pulls out the text of the endpoint's named
 * element and, if the endpoint is compressed, unpacks it from Base64 gzip. Any failure in that
 * step becomes a ParseError for the error listener. Otherwise the subclass's parseResult builds
 * the Response, whose value deliverResponse hands to the listener.
 */
package com.velbetor.youshi.lib.request.api;

import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

public abstract class SoapRequest extends Request {

    private EndpointConfig endpoint;

    private Response.Listener listener;

    public SoapRequest(EndpointConfig endpoint, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, endpoint.getUrl(), errorListener);
        this.listener = listener;
        this.endpoint = endpoint;
    }

    private static String parseBody(NetworkResponse response, String elementName, boolean needDecompress) {

        String body = null;
        try {
            // Decodes with the charset named in the response headers, and falls back to the
            // platform default if Java does not support that name.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }

        return parseXml(elementName, needDecompress, body);
    }

    private static String parseXml(String elementName, boolean needDecompress, String xml) {

        String result = null;
        try {

            ElementTextHandler handler = new ElementTextHandler(elementName);
            // The string is turned back into bytes with the default charset for the SAX parser.
            // The handler is built with elementName, and its result is taken as the extracted
            // text.
            SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes()), handler);

            result = needDecompress ? decompress( handler.result ) : handler.result;

        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping the exception in a RuntimeException lets parseNetworkResponse catch a
            // single type and report it as a ParseError.
            throw new RuntimeException(e);
        }

        return result;
    }

    // Decodes a Base64 string holding gzip data; returns null if it cannot be unpacked.
    private static String decompress( String origin ) {
        String when = origin;
        if( !TextUtils.isEmpty( origin ) ) {
            try {
                byte[] bytes = Base64.decode( origin, Base64.DEFAULT );
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ByteArrayInputStream in = new ByteArrayInputStream( bytes );
                GZIPInputStream zin = new GZIPInputStream( in );

                // Reads the inflated stream 256 bytes at a time until read returns -1.
                // out.toString then decodes all the bytes with the default charset.
                byte[] buffer = new byte[ 256 ];
                int offset = -1;
                while ( ( offset = zin.read( buffer) ) >= 0) {
                    out.write( buffer,0,offset );
                }

                when = out.toString();

            } catch ( Exception e ) {
                when = null;
            }
        }
        return when;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String when;
        try {
            when = parseBody(response, endpoint.getElementName(), endpoint.isCompressed());
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
        // Reached only when extraction succeeded. The cache entry is built from the response
        // headers and passed on for the subclass to return.
        return parseResult(when, HttpHeaderParser.parseCacheHeaders(response));
    }

    public abstract Response parseResult(String when, Cache.Entry cacheEntry);

    @Override
    protected void deliverResponse(Object o) {
        if( listener != null ) listener.onResponse( o );
    }

    @Override
    public String getBodyContentType() {
        return "application/soap+xml; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null or empty body text sends no body at all; otherwise the text is encoded with the
        // default charset.
        return TextUtils.isEmpty( getBodyText() ) ? null : getBodyText().getBytes();
    }

    public abstract String getBodyText();
}

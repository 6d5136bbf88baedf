/*
 * Builds the Volley request for the OnlyMethod.GetMenu SOAP call.
 */
package com.velbetor.youshi.lib.request.angli;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.OnlyMethod;

import java.util.HashMap;

public class MenuRequestFactory {

    public static Request createGetMenuRequest(String when, Response.Listener listener, Response.ErrorListener errorListener) {
        OnlyMethod methodName = OnlyMethod.GetMenu;
        HashMap params = new HashMap<String, String>();
        // The whole argument travels as one _params entry, with the value inserted verbatim: for
        // example, when "x" gives {"email":"x"}.
        params.put("_params", String.format("{\"email\":\"%s\"}", when));

        // The same OnlyMethod value is passed both as the EndpointConfig, which supplies the URL,
        // element name and compression flag, and as the method named in the body.
        return new GetMenuRequest( methodName, listener, errorListener, methodName, params );
    }
}

/*
 * Exposes HttpSender's protected GET helpers as public calls on one lazily created shared
 * instance. Callers get the default URL's body as text, any URL's raw body bytes, or a body
 * decoded as UTF-8 text through getEncrypted or fetchEncrypted, which behave the same.
 */
package com.selvavan.global.http;

import com.selvavan.global.angelaeyes.viewer.error.AtHomeException;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class AppHttpSender extends HttpSender {

    /**
     * Kept apart from HttpSender.instance, so HttpSender.getInstance() always returns a plain
     * HttpSender, not this subclass.
     */
    private static AppHttpSender instance2;

    public static AppHttpSender getInstance() {
        if (instance2 == null) {
            instance2 = new AppHttpSender();
        }
        return instance2;
    }

    public String fetchDefault() throws AtHomeException, IOException {
        return sendGet(UrlConstants.DEFAULT_URL);
    }

    public String getEncrypted(String url) throws Exception {
        return sendGetEncrypted(url);
    }

    public byte[] fetchRawBytes(String url) throws SocketTimeoutException, ConnectTimeoutException,
            MalformedURLException, IOException {
        return fetchBytes(url);
    }

    public String fetchEncrypted(String url) throws Exception {
        return sendGetEncrypted(url);
    }

}

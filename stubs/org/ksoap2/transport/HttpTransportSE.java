// Stand-in for the ksoap2 SOAP client, which Maven Central does not serve.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Posts an envelope to the service URL with its SOAP action (SOAPAction header for SOAP 1.1, the
 * content type's action for 1.2), waiting at most timeout ms to connect and to read, and reads the
 * reply, a fault included, back into the envelope.
 */
public class HttpTransportSE {
    public boolean debug;
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer writer = Xml.newSerializer();
        writer.setOutput(request, "utf-8");
        envelope.write(writer);
        writer.flush();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (envelope.version == SoapEnvelope.VER12) {
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
        } else {
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        }
        connection.setFixedLengthStreamingMode(request.size());
        try (OutputStream out = connection.getOutputStream()) {
            request.writeTo(out);
        }
        try {
            int status = connection.getResponseCode();
            String type = connection.getContentType();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null || type == null || !type.contains("xml")) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            try (InputStream body = in) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(body, null);
                envelope.parse(parser);
            }
        } finally {
            connection.disconnect();
        }
    }
}

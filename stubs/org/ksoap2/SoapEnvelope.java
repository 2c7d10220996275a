// Stand-in for the ksoap2 SOAP client, which Maven Central does not serve: a small working
// replacement with only the members that the app calls.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A SOAP envelope of version 1.1 or 1.2: the namespaces it is written in and, once a reply is
 * read, its body.
 */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public final String env;
    public String encodingStyle;
    public String xsd = "http://www.w3.org/2001/XMLSchema";

    public SoapEnvelope(int version) {
        this.version = version;
        this.env = version == VER12 ? ENV12 : ENV11;
    }

    /** Writes the whole envelope, with the request in its body. */
    public void write(XmlSerializer writer) throws IOException {
        writer.startDocument("utf-8", null);
        writer.setPrefix("xsi", XSI);
        writer.setPrefix("xsd", xsd);
        writer.setPrefix("soap", env);
        writer.startTag(env, "Envelope");
        if (encodingStyle != null) {
            writer.attribute(env, "encodingStyle", encodingStyle);
        }
        writer.startTag(env, "Body");
        writeBody(writer);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
        writer.endDocument();
    }

    /** Reads a reply: the parser stands before the Envelope element. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
            skip(parser);
        }
        parser.require(XmlPullParser.START_TAG, null, "Body");
        parseBody(parser);
    }

    protected abstract void writeBody(XmlSerializer writer) throws IOException;

    protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}

// Stand-in for the ksoap2 SOAP client, which Maven Central does not serve.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** Reads and writes the values of one Java type; register maps the type on an envelope. */
public interface Marshal {
    Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException;

    void writeInstance(XmlSerializer writer, Object instance) throws IOException;

    void register(SoapSerializationEnvelope envelope);
}

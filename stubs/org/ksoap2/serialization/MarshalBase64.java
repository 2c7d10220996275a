// Stand-in for the ksoap2 SOAP client, which Maven Central does not serve.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Base64;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** byte[] values as xsd:base64Binary text. */
public class MarshalBase64 implements Marshal {
    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException {
        // Never called by this stub's envelope, which reads base64 replies as SoapPrimitive text.
        return Base64.getDecoder().decode(parser.nextText().trim());
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(Base64.getEncoder().encodeToString((byte[]) instance));
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(envelope.xsd, "base64Binary", byte[].class, this);
    }
}

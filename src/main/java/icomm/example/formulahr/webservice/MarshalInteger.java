/*
 * Teaches a ksoap2 serialization envelope to read and write XML Schema "integer" values as Java
 * Integer objects. Calling register adds the mapping; after that, the envelope uses readInstance
 * when parsing matching elements and writeInstance when writing Integer values.
 */
package icomm.example.formulahr.webservice;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshalInteger implements Marshal {
    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException {
        // Parses the element's text content; text that is not a whole number, or is outside int
        // range such as "3000000000", throws NumberFormatException.
        return Integer.parseInt(parser.nextText());
    }

    @Override
    public void register(SoapSerializationEnvelope cm) {
        cm.addMapping(cm.xsd, "integer", Integer.class, this);
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
        // Writes the value's decimal string form as the element text.
        writer.text(obj.toString());
    }

}

// Stand-in for the ksoap2 SOAP client, which Maven Central does not serve.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a SoapObject request as the method element with its parameters as child elements, values
 * through the registered marshals, and reads the reply into SoapObjects and SoapPrimitives.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Parameters in the method's namespace, as .NET services read them. */
    public boolean dotNet;
    private Object bodyOut;
    private Object bodyIn;
    private final Map<Class<?>, Marshal> marshals = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        // The namespace and name are dropped, so no reply is read through a marshal; ksoap2 keeps
        // the type name so that it can pick a marshal by a reply's xsi:type.
        marshals.put(clazz, marshal);
    }

    /** The method's result: the first child of the response element, or null if it has none. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String namespace = request.getNamespace();
        writer.setPrefix(dotNet ? "" : "n0", namespace);
        writer.startTag(namespace, request.getName());
        writeProperties(writer, request, dotNet ? namespace : "");
        writer.endTag(namespace, request.getName());
    }

    private void writeProperties(XmlSerializer writer, SoapObject object, String namespace) throws IOException {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo info = object.getPropertyInfo(i);
            writer.startTag(namespace, info.name);
            Object value = info.value;
            // Marshals are found by the value's exact class only, and no xsi:type attribute is
            // written, unlike ksoap2, which writes xsi:type unless implicitTypes is set.
            Marshal marshal = value == null ? null : marshals.get(value.getClass());
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(writer, (SoapObject) value, namespace);
            } else if (marshal != null) {
                marshal.writeInstance(writer, value);
            } else {
                writer.text(value.toString());
            }
            writer.endTag(namespace, info.name);
        }
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        String name = parser.getName();
        Object element = readElement(parser);
        if ("Fault".equals(name)) {
            bodyIn = new SoapFault(faultText(element, "faultcode", "Code"), faultText(element, "faultstring", "Reason"));
        } else {
            bodyIn = element instanceof SoapObject ? element : new SoapObject(parser.getNamespace(), name);
        }
    }

    /** An element with child elements becomes a SoapObject, one with text a SoapPrimitive. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Attributes are ignored, so an xsi:nil element becomes an empty SoapPrimitive and href
        // references stay unresolved, where ksoap2 gives null and follows the reference.
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String child = parser.getName();
                object.addProperty(child, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return object != null ? object : new SoapPrimitive(namespace, name, text.toString());
    }

    /** SOAP 1.1 gives the text directly, SOAP 1.2 one level down (Code/Value, Reason/Text). */
    private static String faultText(Object fault, String name11, String name12) {
        if (!(fault instanceof SoapObject)) {
            return null;
        }
        SoapObject object = (SoapObject) fault;
        Object value = object.hasProperty(name11) ? object.getProperty(name11)
                : object.hasProperty(name12) ? object.getProperty(name12) : null;
        if (value instanceof SoapObject && ((SoapObject) value).getPropertyCount() > 0) {
            value = ((SoapObject) value).getProperty(0);
        }
        return value == null ? null : value.toString();
    }
}

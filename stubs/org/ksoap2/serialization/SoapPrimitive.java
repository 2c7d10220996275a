// Stand-in for the ksoap2 SOAP client, which Maven Central does not serve.
package org.ksoap2.serialization;

/** An element that holds text only; toString gives the text. */
public class SoapPrimitive {
    private final String value;

    /** The element's namespace and name are not kept: the app reads only the text. */
    public SoapPrimitive(String namespace, String name, String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

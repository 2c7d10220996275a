// Stand-in for the ksoap2 SOAP client, which Maven Central does not serve.
package org.ksoap2.serialization;

/** One parameter or result field: its element name, value and declared type. */
public class PropertyInfo {
    public String name;
    public Object value;
    public Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}

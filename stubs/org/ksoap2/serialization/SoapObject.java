// Stand-in for the ksoap2 SOAP client, which Maven Central does not serve.
package org.ksoap2.serialization;

import java.util.ArrayList;

/** A named element in a namespace, with its properties (child elements) in order. */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final ArrayList<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.setName(name);
        info.setValue(value);
        info.setType(value == null ? Object.class : value.getClass());
        return addProperty(info);
    }

    /** The value of the first property of that name; a missing one throws. */
    public Object getProperty(String name) {
        for (PropertyInfo info : properties) {
            if (info.name.equals(name)) {
                return info.value;
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    public boolean hasProperty(String name) {
        for (PropertyInfo info : properties) {
            if (info.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo info : properties) {
            text.append(info.name).append('=').append(info.value).append("; ");
        }
        return text.append('}').toString();
    }
}

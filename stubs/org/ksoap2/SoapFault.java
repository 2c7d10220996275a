// Stand-in for the ksoap2 SOAP client, which Maven Central does not serve.
package org.ksoap2;

import java.io.IOException;

/**
 * A fault that the service answered instead of a result (SOAP 1.1 faultcode and faultstring, or
 * SOAP 1.2 Code and Reason).
 */
public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}

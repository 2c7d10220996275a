/*
 * Makes SOAP calls with ksoap2 to ASMX web services and hands back the first element of each
 * reply. Each public invoke method builds a request object, either inline or through a private
 * builder that adds parameters only when the method name matches the one operation it knows. It
 * then wraps the request in a serialization envelope, posts it with HttpTransportSE and unwraps
 * the response. Registration and login go to the fixed registration endpoint; every other call
 * goes to the caller's company base URL with Services/AppUserRegistrationAuthentication.asmx
 * appended. The request, envelope and transport live in static fields that every call replaces.
 * Every method returns null when the call throws.
 */
package icomm.example.formulahr.webservice;

import android.content.Context;

import icomm.example.formulahr.session.SessionManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Static helpers that make SOAP calls to ASMX services. Registration and login go to the URL
 * below (system property formulahr.url, else the default given there). Every other call goes to
 * the per-company base URL the caller passes in. The methods that catch exceptions return null
 * when the call fails.
 */
public class IcommWebservices {
    /**
     * Replaced by every invoke method. Because debug is switched on each time, after a call this
     * object still holds that call's request and response XML dumps until the next call replaces
     * it.
     */
    static HttpTransportSE androidHttpTransport;
    static SessionManager session;
    static Context context;
    /**
     * Only invokeRegisterWS writes this field. It holds the last registration reply, or null after
     * an attempt that threw.
     */
    static SoapObject SoapResponse;
    // Namespace for webservice
     private static String NAMESPACE = "http://tempuri.org/";

    // SOAP Action URI
     private static String SOAP_ACTION = "http://tempuri.org/";
     /**
      * Read once when the class loads. invokeLoginWS reads the property again on each call, so a
      * value set later reaches invokeRegisterWS only after a login call has run.
      */
     private static String URL=System.getProperty("formulahr.url", "https://service.example/Services/MobileRegistration.asmx");

    /**
     * Every invoke method and every request builder reassigns this, so it always refers to the
     * request of the most recent call, not to one kept per caller.
     */
    static SoapObject request;
    /**
     * Reassigned by every invoke method before its call; the transport reads the outgoing request
     * from it and writes the parsed reply back into it.
     */
    static SoapSerializationEnvelope envelope;
    /**
     * Timeout in milliseconds passed to each HttpTransportSE; 60000 means a call can wait up to 60
     * seconds before failing.
     */
    static Integer socket_timeOut=60000;

    /**
     * Sends a registration for a user and device to the fixed registration endpoint and returns
     * the reply object, or null if building, sending or parsing threw.
     */
    public static SoapObject invokeRegisterWS(String company_id,String user_name,String password,String contactNumber,String android_push_notif_id,String manufacturer,
                                        String mobileName,String android_version,String android_unique_id,String METHOD_NAME){
        // The builder adds the nine parameters only when METHOD_NAME is "UserRegistration". Any
        // other name produces a request with no parameters that is still sent.
        request = setRegisterWebServiceRequest(METHOD_NAME,company_id,user_name,password,contactNumber,android_push_notif_id,manufacturer,mobileName,android_version,android_unique_id);
        // SOAP 1.2 is used here and in invokeCheckinWS; every other call in this class uses SOAP
        // 1.1, so the two versions must not be swapped without the server agreeing.
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        // Switches ksoap2 into its mode for .NET services, which changes how parameter elements
        // are qualified so the ASMX endpoint can bind them to its arguments.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        try {
            androidHttpTransport = new HttpTransportSE(URL,socket_timeOut);
            androidHttpTransport.debug = true;
            // The SOAP action is the namespace followed by the operation name. SOAP_ACTION holds
            // the same text, so the methods below that use it send the identical action.
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);

            // getResponse returns the first child of the reply body. If the server answers with a
            // simple value instead of a structure, the cast throws and the catch below turns the
            // result into null.
            SoapResponse = (SoapObject) envelope.getResponse();
            System.out.println(SoapResponse);

        } catch (Exception e) {
            // Clearing the shared field keeps a failed attempt from returning the reply of an
            // earlier successful registration.
            SoapResponse = null;
            e.printStackTrace();
        }
        return SoapResponse;
    }

    /**
     * Asks the registration endpoint about a company and push id and returns the server's simple
     * result as text. It returns null if the call fails or the reply is not a simple value.
     */
    public static String invokeLoginWS(String company_id,String android_push_notif_id,String METHOD_NAME){
        // Re-reading the property here means a system property set after class loading takes
        // effect for this call, and from then on for invokeRegisterWS as well.
        URL=System.getProperty("formulahr.url", "https://service.example/Services/MobileRegistration.asmx");
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Explicit PropertyInfo objects let each parameter carry a declared String type, where
        // addProperty would infer the type from the value.
        PropertyInfo pi1=new PropertyInfo();
        PropertyInfo pi2=new PropertyInfo();
        pi1.setName("CompanyId");
        pi1.setValue(company_id);
        pi1.setType(String.class);
        request.addProperty(pi1);

        pi2.setName("RegistrationId");
        pi2.setValue(android_push_notif_id);
        pi2.setType(String.class);
        request.addProperty(pi2);
        // Unlike the registration call to the same endpoint, login uses SOAP 1.1.
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // The transport is created outside the try block, so only the network call and the
        // response handling are covered by the null-on-failure path.
        androidHttpTransport = new HttpTransportSE(URL,socket_timeOut);
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);

            // A structured reply makes this cast throw ClassCastException, and a missing reply
            // makes toString throw; the catch turns both into a null result.
            SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
            String result = resultsString.toString();
            System.out.println(result);
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reports a notification tap for a device, identified by push id and PIN bytes, to the company
     * service and returns the reply object or null on failure.
     */
    public static SoapObject invokeNotificationRedirectWS(String company_url,String android_push_notif_id,byte[] mobileID,String METHOD_NAME){

        request = setNotificationWebServiceRequest(METHOD_NAME,android_push_notif_id,mobileID);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Sets the envelope encoding style to the XML Schema namespace before the byte[]
        // marshaller is registered; the same pair of steps repeats in every call that sends PIN
        // bytes.
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        // Registering MarshalBase64 lets the envelope write byte[] parameters as base64Binary
        // text. It must be registered before call, because the request is serialized inside call.
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        // The base URL is joined to the path by plain concatenation, so it must end with a slash.
        // A base "X/" gives "X/Services/AppUserRegistrationAuthentication.asmx", while "X" would
        // give "XServices/...".
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        // Stays null when the call throws, which is what the method returns in that case.
        SoapObject response = null;
        try {
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);

            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Asks the company service to unregister the device identified by PIN bytes and push id, and
     * returns the reply or null on failure.
     */
    public static SoapObject invokeUnRegisterWS(String company_url,String android_push_notif_id,byte[] mobileID,String METHOD_NAME){

        // The builder takes the PIN bytes before the registration id, which is the reverse of this
        // method's own parameter order.
        request = setUnRegisterWebServiceRequest(METHOD_NAME,mobileID,android_push_notif_id);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response = null;
        try {
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);

            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Validates a PIN sent as a plain string together with the push id. No base64 marshaller is
     * registered, because no byte[] parameter is sent.
     */
    public static SoapObject invokePinCheckingWS(String company_url,String pin,String android_push_notif_id,String METHOD_NAME){

        request = setPinCheckingWebServiceRequest(METHOD_NAME,android_push_notif_id,pin);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        // Held as Object and cast only at the return. The cast sits outside the try block, so a
        // simple-value reply reaches the caller as a ClassCastException instead of null.
        Object response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);

            response = envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (SoapObject) response;
    }


    /**
     * Validates an OTP string for the push id in the same way as invokePinCheckingWS, including
     * the cast made after the try block at the return.
     */
    public static SoapObject invokeOTPCheckingWS(String company_url,String OTP,String android_push_notif_id,String METHOD_NAME){

        request = setOtpCheckingWebServiceRequest(METHOD_NAME,android_push_notif_id,OTP);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        Object response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);

            response = envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (SoapObject) response;
    }

    /**
     * Sends the old, new and confirmation PINs as three byte arrays with the push id. The builder
     * adds them only for "MobilePInChange".
     */
    public static SoapObject invokeChangePINWS(String company_url, String android_push_notif_id,
                                               byte[] aOld, byte[] aNew,byte[] aConfirm, String METHOD_NAME){
        request = setChangePINWebServiceRequest(METHOD_NAME,aOld,aNew,aConfirm,android_push_notif_id);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response = null;
        try {
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);

            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sets a new PIN from two byte arrays, new and confirmation, with the push id. The builder
     * adds them only for "MobileRegistrationPinUpdate".
     */
    public static SoapObject invokeUpdatePINWS(String company_url, String android_push_notif_id,
                                               byte[] aNew,byte[] aConfirm, String METHOD_NAME){
        request = setUpdatePINWebServiceRequest(METHOD_NAME,aNew,aConfirm,android_push_notif_id);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response = null;
        try {
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);

            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends the push id, PIN bytes, check-in or check-out flag, coordinates and address as typed
     * properties built inline. It returns the reply or null on failure, and it prints the company
     * URL first.
     */
    public static SoapObject invokeGet_Lat_Lon_WS(String company_url, String android_push_notif_id,
                                                  byte[] mobilePin,String CheckInOrOut,Double GPS_Lattitude,Double GPS_Longitude,String GPSAddress, String METHOD_NAME){
        System.out.println(company_url);
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo pi1=new PropertyInfo();
        PropertyInfo pi2=new PropertyInfo();
        PropertyInfo pi3=new PropertyInfo();
        PropertyInfo pi4=new PropertyInfo();
        PropertyInfo pi5=new PropertyInfo();
        PropertyInfo pi6=new PropertyInfo();
        pi1.setName("RegistrationId");
        pi1.setValue(android_push_notif_id);
        pi1.setType(String.class);
        request.addProperty(pi1);

        // Declaring byte[].class here, together with the MarshalBase64 registered below, makes the
        // PIN go out as base64 text.
        pi2.setName("MobilePIN");
        pi2.setValue(mobilePin);
        pi2.setType(byte[].class);
        request.addProperty(pi2);

        pi3.setName("CheckInOrOut");
        pi3.setValue(CheckInOrOut);
        pi3.setType(String.class);
        request.addProperty(pi3);

        // Property names are sent exactly as written. The server binds parameters by element name,
        // so "Lattitude" and "Longtitue" must stay character for character as they are.
        pi4.setName("Lattitude");
        pi4.setValue(GPS_Lattitude);
        pi4.setType(Double.class);
        request.addProperty(pi4);

        pi5.setName("Longtitue");
        pi5.setValue(GPS_Longitude);
        pi5.setType(Double.class);
        request.addProperty(pi5);

        pi6.setName("Address");
        pi6.setValue(GPSAddress);
        pi6.setType(String.class);
        request.addProperty(pi6);

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        // MarshalDouble is registered on the same envelope before the call, alongside
        // MarshalBase64, for the two Double properties.
        MarshalDouble marshalDouble = new MarshalDouble();
        marshalDouble.register(envelope);
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response = null;
        try {
            androidHttpTransport.call(NAMESPACE+METHOD_NAME, envelope);

            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends the same six fields as invokeGet_Lat_Lon_WS plus a time zone string and an Integer
     * office in/out code, over SOAP 1.2. It returns the reply or null on failure.
     */
    public static SoapObject invokeCheckinWS(String company_url, String android_push_notif_id,
                                             byte[] mobilePin,String CheckInOrOut,Double GPS_Lattitude,
                                             Double GPS_Longitude,String GPSAddress,String TimeZone,Integer OfficeInoutCode, String METHOD_NAME){
        System.out.println(OfficeInoutCode);
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo pi1=new PropertyInfo();
        PropertyInfo pi2=new PropertyInfo();
        PropertyInfo pi3=new PropertyInfo();
        PropertyInfo pi4=new PropertyInfo();
        PropertyInfo pi5=new PropertyInfo();
        PropertyInfo pi6=new PropertyInfo();
        PropertyInfo pi7=new PropertyInfo();
        PropertyInfo pi8=new PropertyInfo();
        pi1.setName("RegistrationId");
        pi1.setValue(android_push_notif_id);
        pi1.setType(String.class);
        request.addProperty(pi1);

        pi2.setName("MobilePIN");
        pi2.setValue(mobilePin);
        pi2.setType(byte[].class);
        request.addProperty(pi2);

        pi3.setName("CheckInOrOut");
        pi3.setValue(CheckInOrOut);
        pi3.setType(String.class);
        request.addProperty(pi3);

        pi4.setName("Lattitude");
        pi4.setValue(GPS_Lattitude);
        pi4.setType(Double.class);
        request.addProperty(pi4);

        pi5.setName("Longtitue");
        pi5.setValue(GPS_Longitude);
        pi5.setType(Double.class);
        request.addProperty(pi5);

        pi6.setName("Address");
        pi6.setValue(GPSAddress);
        pi6.setType(String.class);
        request.addProperty(pi6);

        pi7.setName("TimeZone");
        pi7.setValue(TimeZone);
        pi7.setType(String.class);
        request.addProperty(pi7);

        // The server expects this element name with a capital O in "InOut", although the Java
        // parameter is spelled OfficeInoutCode.
        pi8.setName("OfficeInOutCode");
        pi8.setValue(OfficeInoutCode);
        pi8.setType(Integer.class);
        request.addProperty(pi8);

        // SOAP 1.2 here, unlike the otherwise identical request built in invokeGet_Lat_Lon_WS,
        // which uses 1.1.
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        MarshalDouble marshalDouble = new MarshalDouble();
        marshalDouble.register(envelope);
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);

            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Uploads image bytes with the push id, PIN bytes and check-in or check-out flag. Both byte
     * arrays go out as base64 through the marshaller registered below.
     */
    public static SoapObject invokeCheckinIMGstoreWS(byte[] Data,String company_url, String android_push_notif_id,
                                             byte[] mobilePin,String CheckInOrOut, String METHOD_NAME){
        // The argument order differs from this method's signature: the builder takes the image
        // bytes last.
        request = setImgCheckinRequest(METHOD_NAME,android_push_notif_id,mobilePin,CheckInOrOut,Data);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);

            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Asks the company service about regularization for the push id. Everything, including
     * building the request, sits inside the try block, so any exception gives null and the reply
     * is not printed.
     */
    public static SoapObject invokeCheckRegularizeWS(String company_url, String android_push_notif_id,
                                                     String METHOD_NAME){
        SoapObject response;
        try {

            request = setCheckRegularizeRequest(METHOD_NAME,android_push_notif_id);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = (SoapObject) envelope.getResponse();

        } catch (Exception e) {
            response=null;
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Calls the named operation with an empty request; no parameters are added.
     */
    public static SoapObject invokeOfficeInOutWS(String company_url,String METHOD_NAME){
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);

            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Reports a home-screen click with the push id and PIN bytes, and returns the reply or null on
     * failure.
     */
    public static SoapObject invokeHomeClickWS(String company_url, String android_push_notif_id,
                                               byte[] mobileID,String METHOD_NAME){
        request = setHomeClickRequest(METHOD_NAME,android_push_notif_id,mobileID);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);

            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Sends the push id and a version name for "MobileRemindMeLater" without printing the reply.
     * Exceptions from the call or the cast set the result to null.
     */
    public static SoapObject invokeCheckMobileRemindMeLaterWS(String company_url, String android_push_notif_id,
                                                              String version, String METHOD_NAME){

        request = setRemindmelaterRequest(METHOD_NAME,android_push_notif_id,version);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response;
        try {
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = (SoapObject) envelope.getResponse();

        } catch (Exception e) {
            response=null;
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Sends the push id, version name and two Integers for "MobileAppLoad", and returns the reply
     * or null on failure. It prints the company URL first.
     */
    public static SoapObject invokeCheckWrongPINattemptWS(String company_url, String android_push_notif_id,String version, Integer PinAttempt,Integer PlayerID, String METHOD_NAME){
        System.out.println(company_url);
        request = setPINattemptRequest(METHOD_NAME,android_push_notif_id,version,PinAttempt,PlayerID);
        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

        // MarshalInteger is registered before the call for the two Integer parameters.
        // MarshalBase64 is registered too, although this request carries no byte arrays.
        MarshalInteger marshalInteger = new MarshalInteger();
        marshalInteger.register(envelope);
        MarshalBase64 marshalBase64 = new MarshalBase64();
        marshalBase64.register(envelope);
        androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);

        androidHttpTransport.debug = true;
        SoapObject response = null;
        try {
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Requests a new OTP for the push id. As in invokeCheckRegularizeWS, any exception, including
     * one raised while building the request, yields null.
     */
    public static SoapObject invokeOTPResendWS(String company_url, String android_push_notif_id,
                                               String METHOD_NAME){
        SoapObject response;
        try {

            request = setResendOTPRequest(METHOD_NAME,android_push_notif_id);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = (SoapObject) envelope.getResponse();

        } catch (Exception e) {
            response=null;
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends the push id and a mobile number for "ForgetPin" and returns the reply, or null on
     * failure.
     */
    public static SoapObject invokeForgotPinWS(String company_url, String android_push_notif_id,
                                               String mobileNumber, String METHOD_NAME){
        SoapObject response = null;
        try {

            request = setForgotPINRequest(METHOD_NAME,android_push_notif_id,mobileNumber);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = (SoapObject) envelope.getResponse();
            System.out.println(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends latitude, longitude and a date-time, all as strings, with the push id. A failure of
     * any kind returns null without printing anything.
     */
    public static SoapObject invokeEmpTrackWS(String company_url, String platitude,String plongitude,
                                              String pdate,String android_push_notif_id,
                                              String METHOD_NAME){
        SoapObject response = null;
        try {
            request = setEmpTrackWebServiceRequest(METHOD_NAME,platitude,plongitude,pdate,android_push_notif_id);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(company_url + "Services/AppUserRegistrationAuthentication.asmx",socket_timeOut);
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            response = (SoapObject) envelope.getResponse();

        } catch (Exception e) {
            // tracking failures are ignored silently
        }
        return response;
    }


    /**
     * Builds the same six parameters that invokeGet_Lat_Lon_WS adds inline, but with primitive
     * doubles boxed by addProperty and without declared PropertyInfo types.
     */
    private static SoapObject set_Lat_Lon_Dis_Request(String METHOD_NAME,String RegisID,byte[] mobile_id,String CheckInOrOut,double GPS_Lattitude,double GPS_Longitude,String GPS_Address) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Each builder follows this pattern: a new request is always created and returned, but
        // parameters are added only for the one expected operation name. Any other name yields a
        // request with no parameters.
        switch (METHOD_NAME) {
            case "GetLattitudeAndLongtitue":
                request.addProperty("RegistrationId", RegisID);
                request.addProperty("MobilePIN", mobile_id);
                request.addProperty("CheckInOrOut",CheckInOrOut);
                request.addProperty("Lattitude", GPS_Lattitude);
                request.addProperty("Longtitue", GPS_Longitude);
                request.addProperty("Address", GPS_Address);
                break;
        }
        return request;
    }

    /**
     * Adds the push id, PIN bytes, flag and image bytes only for
     * "CheckInAndCheckoutImageProcessing".
     */
    private static SoapObject setImgCheckinRequest(String METHOD_NAME,String RegisID,byte[] mobilePin, String checkIn,byte[] imagebase) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "CheckInAndCheckoutImageProcessing":
                request.addProperty("RegistrationId", RegisID);
                request.addProperty("MobilePIN", mobilePin);
                request.addProperty("CheckInOrOut",checkIn);
                request.addProperty("Data",imagebase);
                break;
        }
        return request;
    }

    /**
     * The single case adds nothing, so this returns a request with no parameters for every method
     * name.
     */
    private static SoapObject setOfficeInOutRequest(String METHOD_NAME) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "CheckInAndCheckoutImageProcessing":
                break;
        }
        return request;
    }

    /**
     * Adds the push id and PIN bytes only for "HomeClick"; any other name leaves the request
     * without parameters.
     */
    private static SoapObject setHomeClickRequest(String METHOD_NAME,String registrationID,byte[] pin) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "HomeClick":
                request.addProperty("RegistrationId", registrationID);
                request.addProperty("MobilePIN", pin);
                break;
        }
        return request;
    }

    /**
     * Adds the push id and version only for "MobileRemindMeLater".
     */
    private static SoapObject setRemindmelaterRequest(String METHOD_NAME,String regis_id,String version) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "MobileRemindMeLater":
                request.addProperty("RegistrationId", regis_id);
                request.addProperty("VersionName", version);
                break;
        }
        return request;
    }

    /**
     * Only for "MobileAppLoad": the attempt count goes out as "Size1" and PlayerID as "Size2",
     * because the server reads them under those element names.
     */
    private static SoapObject setPINattemptRequest(String METHOD_NAME,String aPushNotificationID,String versionName,
                                                   Integer pinAttempts,Integer PlayerID) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "MobileAppLoad":
                request.addProperty("RegistrationId", aPushNotificationID);
                request.addProperty("VersionName", versionName);
                request.addProperty("Size1", pinAttempts);
                request.addProperty("Size2", PlayerID);
                break;
        }
        return request;
    }

    /**
     * Unlike the other builders, this one sends the id as "RegistrationID" with a capital D. XML
     * element names are case-sensitive, so the spelling must match the server.
     */
    private static SoapObject setForgotPINRequest(String METHOD_NAME, String RegID, String MobileNumber) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "ForgetPin":
                request.addProperty("RegistrationID", RegID);
                request.addProperty("MobileNumber", MobileNumber);
                break;
        }
        return request;
    }

    /**
     * Adds only the push id, and only for "CheckRegularize".
     */
    private static SoapObject setCheckRegularizeRequest(String METHOD_NAME,String registrationID) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "CheckRegularize":
                request.addProperty("RegistrationId", registrationID);
                break;
        }
        return request;
    }

    /**
     * Adds only the push id, and only for "ResendOTP".
     */
    private static SoapObject setResendOTPRequest(String METHOD_NAME,String registrationID) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "ResendOTP":
                request.addProperty("RegistrationId", registrationID);
                break;
        }
        return request;
    }

    /**
     * For "MobilePInChange", with its mixed capitals, the three PIN arrays are added before the
     * push id, in old, new, confirmation order.
     */
    private static SoapObject setChangePINWebServiceRequest(String METHOD_NAME,byte[] OldPIN,byte[] NewPIN,
                                                            byte[] ConfirmPIN,String RegisID) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "MobilePInChange":
                request.addProperty("OldMobilePIN", OldPIN);
                request.addProperty("NewMobilePIN", NewPIN);
                request.addProperty("ConMobilePIN",ConfirmPIN);
                request.addProperty("RegistrationId", RegisID);

                break;
        }
        return request;
    }


    /**
     * For "MobileRegistrationPinUpdate", the new and confirmation PIN arrays are added before the
     * push id.
     */
    private static SoapObject setUpdatePINWebServiceRequest(String METHOD_NAME,byte[] NewPIN,
                                                            byte[] ConfirmPIN,String RegisID) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "MobileRegistrationPinUpdate":
                request.addProperty("NewMobilePIN", NewPIN);
                request.addProperty("ConMobilePIN",ConfirmPIN);
                request.addProperty("RegistrationId", RegisID);
                break;
        }
        return request;
    }

    /**
     * For "MobilePinNumberValidate", the PIN is added as a string before the push id, although the
     * method receives them in the opposite order.
     */
    private static SoapObject setPinCheckingWebServiceRequest(String METHOD_NAME,String RegisID,String PIN) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "MobilePinNumberValidate":
                request.addProperty("MobilePIN", PIN);
                request.addProperty("RegistrationId", RegisID);
                break;
        }
        return request;
    }


    /**
     * For "OTPNumberValidate", the OTP string is added before the push id.
     */
    private static SoapObject setOtpCheckingWebServiceRequest(String METHOD_NAME,String RegisID,String OTP) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "OTPNumberValidate":
                request.addProperty("OTP",OTP);
                request.addProperty("RegistrationId", RegisID);
                break;
        }
        return request;
    }

    /**
     * For "NotificationClick", adds the push id and the PIN bytes.
     */
    private static SoapObject setNotificationWebServiceRequest(String METHOD_NAME,String RegID,byte[] MobilePIN) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "NotificationClick":
                request.addProperty("RegistrationId",RegID);
                request.addProperty("MobilePIN",MobilePIN);
                break;
        }
        return request;
    }

    /**
     * For "UserRegistration", adds company, credentials, contact number, push id and four device
     * fields under the element names the registration service expects, with "ModalName" spelled as
     * written.
     */
    private static SoapObject setRegisterWebServiceRequest(String METHOD_NAME,String companyID,String userName,String password,String contactNo,String android_push_notif_id,
                                                           String manufacturer,String mobileName,String android_version,String android_unique_id) {

        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "UserRegistration":
                request.addProperty("CompanyId", companyID);
                request.addProperty("UserName", userName);
                request.addProperty("Password", password);
                request.addProperty("MobileNumber", contactNo);
                request.addProperty("RegistrationId", android_push_notif_id);
                request.addProperty("DeviceName", manufacturer);
                request.addProperty("ModalName", mobileName);
                request.addProperty("VersionName", android_version);
                request.addProperty("DeviceUniqueID", android_unique_id);
                break;
        }
        return request;
    }

    /**
     * For "MobileAppEmployeeTrack", adds lowercase "latitude" and "longitude", then "DateTime" and
     * the push id, all as strings.
     */
    private static SoapObject setEmpTrackWebServiceRequest(String METHOD_NAME,String plattitude,String plongitude,
                                                           String pdate,String regisid) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "MobileAppEmployeeTrack":
                request.addProperty("latitude",plattitude);
                request.addProperty("longitude",plongitude);
                request.addProperty("DateTime",pdate);
                request.addProperty("RegistrationId",regisid);
                break;
        }
        return request;
    }

    /**
     * For "UnRegisterUser", adds the PIN bytes first and then the push id.
     */
    private static SoapObject setUnRegisterWebServiceRequest(String METHOD_NAME,byte[] mobilePIN,String RegisID) {
        request = new SoapObject(NAMESPACE, METHOD_NAME);
        switch (METHOD_NAME) {
            case "UnRegisterUser":
                request.addProperty("MobilePIN",mobilePIN);
                request.addProperty("RegistrationId",RegisID);
                break;
        }
        return request;
    }
}

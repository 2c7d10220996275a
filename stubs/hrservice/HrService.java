// Stand-in for the company's HR SOAP service, which can't be had here: a small server on the JDK
// alone, with the employees of employees.csv beside it, logo.png as the company's logo and all
// other state in memory. It sends no SMS: it prints each one with its number and keeps the last.
// Start it from the project's root: java stubs/hrservice/HrService.java [port]
package hrservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HrService {
    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    static final int MAX_TRIES = 3;
    static final String NOT_REGISTERED = "This device is not registered";
    static final String LOCKED = "Your device is locked. Please contact your administrator";

    private final HttpServer server;
    private final List<String[]> employees = new ArrayList<>();
    private final String logo;
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Random random = new SecureRandom();

    /** A registered device, kept under its RegistrationId. */
    static class Device {
        final String mobile;
        String otp;
        boolean otpVerified;
        String pin;
        int wrong;

        Device(String mobile) {
            this.mobile = mobile;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    /** Serves on 127.0.0.1 at that port (0: a free one). */
    public static HrService start(int port) throws IOException {
        return new HrService(port, Paths.get("stubs", "hrservice"));
    }

    HrService(int port, Path dir) throws IOException {
        for (String line : Files.readAllLines(dir.resolve("employees.csv"))) {
            if (!line.isBlank() && !line.startsWith("CompanyId,")) {
                employees.add(line.trim().split(",", -1));
            }
        }
        logo = Base64.getEncoder().encodeToString(Files.readAllBytes(dir.resolve("logo.png")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Services/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean registration = path.equals("/Services/MobileRegistration.asmx");
        if (!registration && !path.equals("/Services/AppUserRegistrationAuthentication.asmx")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String env = SOAP11;
        int status = 200;
        StringBuilder body = new StringBuilder();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            env = SOAP12.equals(envelope.getNamespaceURI()) ? SOAP12 : SOAP11;
            Element call = firstChild(firstChild(envelope, "Body"), null);
            String method = call.getLocalName();
            Map<String, String> in = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    in.put(n.getLocalName(), n.getTextContent().trim());
                }
            }
            Map<String, String> out = registration == method.equals("UserRegistration") ? answer(method, in) : null;
            if (out == null) {
                throw new IllegalArgumentException("Server did not recognize the method " + method + " at " + path);
            }
            body.append('<').append(method).append("Response xmlns=\"http://tempuri.org/\"><").append(method).append("Result>");
            out.forEach((name, value) -> body.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>'));
            body.append("</").append(method).append("Result></").append(method).append("Response>");
        } catch (Exception e) {
            status = 500;
            body.setLength(0);
            String message = escape(String.valueOf(e.getMessage()));
            body.append(env.equals(SOAP12)
                    ? "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + message + "</soap:Text></soap:Reason></soap:Fault>"
                    : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + message + "</faultstring></soap:Fault>");
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + env + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (env.equals(SOAP12) ? "application/soap+xml" : "text/xml") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The method's result fields, or null for a method this service does not have. */
    private synchronized Map<String, String> answer(String method, Map<String, String> in) {
        String id = in.getOrDefault("RegistrationId", "");
        Device device = devices.get(id);
        if (!method.equals("UserRegistration") && device == null) {
            return method.matches("OTPNumberValidate|ResendOTP|MobileRegistrationPinUpdate|MobilePinNumberValidate|MobilePInChange|UnRegisterUser")
                    ? refuse(NOT_REGISTERED) : null;
        }
        switch (method) {
            case "UserRegistration":
                for (String[] employee : employees) {
                    if (employee[0].equals(in.get("CompanyId")) && employee[1].equals(in.get("UserName"))
                            && employee[2].equals(in.get("Password")) && employee[3].equals(in.get("MobileNumber"))) {
                        if (id.isEmpty()) {
                            return refuse("Registration Id is missing");
                        }
                        device = new Device(employee[3]);
                        devices.put(id, device);
                        sendOtp(device);
                        Map<String, String> out = refuse(null);
                        out.put("ClientDomain", baseUrl());
                        out.put("ClientLogo", logo);
                        return out;
                    }
                }
                return refuse("Invalid Company ID, User Name, Password or Mobile Number");
            case "ResendOTP":
                sendOtp(device);
                return refuse(null);
            case "OTPNumberValidate":
                if (!device.otp.equals(in.get("OTP"))) {
                    return refuse("Invalid OTP");
                }
                device.otpVerified = true;
                return refuse(null);
            case "MobileRegistrationPinUpdate":
                if (!device.otpVerified) {
                    return refuse("OTP is not verified");
                }
                return setPin(device, in);
            case "MobilePinNumberValidate":
                return checkPin(device, hash(in.get("MobilePIN")), () -> { });
            case "MobilePInChange":
                if (device.wrong >= MAX_TRIES) {
                    return refuse(LOCKED);
                }
                return in.get("OldMobilePIN").equals(device.pin) ? setPin(device, in) : refuse("Old PIN is wrong");
            case "UnRegisterUser":
                return checkPin(device, in.get("MobilePIN"), () -> devices.remove(id));
            default:
                return null;
        }
    }

    private Map<String, String> setPin(Device device, Map<String, String> in) {
        if (!in.get("NewMobilePIN").equals(in.get("ConMobilePIN"))) {
            return refuse("PIN is mismatched");
        }
        device.pin = in.get("NewMobilePIN");
        return refuse(null);
    }

    /** A wrong PIN counts; at MAX_TRIES the device is locked and every PIN is refused. */
    private Map<String, String> checkPin(Device device, String pin, Runnable onRight) {
        if (device.wrong < MAX_TRIES && pin.equals(device.pin)) {
            device.wrong = 0;
            onRight.run();
            return refuse(null);
        }
        if (device.wrong < MAX_TRIES) {
            device.wrong++;
        }
        Map<String, String> out = refuse(device.wrong >= MAX_TRIES ? LOCKED : "Invalid PIN");
        out.put("PwdLockMaxTry", String.valueOf(MAX_TRIES));
        out.put("MobilePINWrongAttemptsCount", String.valueOf(device.wrong));
        return out;
    }

    /** ErrFlag 1 with the reason, or 0 (done) when there is none. */
    private static Map<String, String> refuse(String why) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("ErrFlag", why == null ? "0" : "1");
        out.put("ErrMessage", why == null ? "" : why);
        return out;
    }

    private void sendOtp(Device device) {
        device.otp = String.format("%05d", random.nextInt(100000));
        device.otpVerified = false;
        String sms = "FHR-OTP, Your FormulaHR OTP is: " + device.otp;
        lastSms.put(device.mobile, sms);
        System.out.println("SMS to " + device.mobile + ": " + sms);
    }

    /** How the app sends a PIN: base64 of the SHA-256 of its text. */
    static String hash(String pin) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No " + (localName == null ? "method" : localName) + " element");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

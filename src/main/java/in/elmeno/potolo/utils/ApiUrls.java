package in.elmeno.potolo.utils;

/**
 * The server's endpoints, all on one root. The root comes from the system property
 * "potolo.server", so a run can point the app at another server.
 */
public class ApiUrls {

    /**
     * Read once when the class loads, so later changes to the property do not move these URLs. The
     * root must end with a slash, because paths are appended directly.
     */
    public static final String serverUrl = System.getProperty("potolo.server", "http://server.example/");
    public static final String registerUrl = serverUrl + "register";
    public static final String loginUrl = serverUrl + "login";
    public static final String editCoinsUrl = serverUrl + "edit_coins";
    public static final String requestPaymentUrl = serverUrl + "request_payment";
}

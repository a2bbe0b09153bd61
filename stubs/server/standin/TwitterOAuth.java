// Stands in for Twitter's OAuth endpoints (api.twitter.com: oauth/request_token, oauth/authenticate,
// oauth/access_token and 1.1/users/show.json), a host this machine can't reach. twitter4j-core is
// pointed here by src/test/resources/twitter4j.properties. It is served on the PlatformServer's port
// and registers each access token it issues there, so user/twitter_login accepts only those.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each request token stores a secret, a fresh verifier and a callback. The authenticate page's
 * link returns that verifier, and an access_token call signed with the request token's secret and
 * carrying the verifier exchanges it for an access token. That access token then signs users/show
 * calls.
 */
public class TwitterOAuth implements HttpHandler {
    /** The callback URL registered for the app: where "sign in" leads when twitter4j names none. */
    public static final String CALLBACK = "sdktest://twitter_callback";
    private static TwitterOAuth instance;
    private final PlatformServer platform;
    private final String consumerKey, consumerSecret;
    // request token -> {secret, verifier, callback}; access token -> {secret, user id}
    private final Map<String, String[]> requests = new HashMap<String, String[]>();
    private final Map<String, String[]> access = new HashMap<String, String[]>();
    /** The Twitter user who signs in on the authenticate page. */
    public String userId = "4096001", screenName = "sdk_tester", name = "SDK Tester";

    /** Serves the endpoints on the platform server (once) for the app with this consumer key and secret. */
    public static synchronized TwitterOAuth install(PlatformServer platform, String consumerKey, String consumerSecret) {
        if (instance == null) {
            instance = new TwitterOAuth(platform, consumerKey, consumerSecret);
            platform.handle("/oauth/", instance);
            platform.handle("/1.1/", instance);
        }
        return instance;
    }

    private TwitterOAuth(PlatformServer platform, String consumerKey, String consumerSecret) {
        this.platform = platform;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = PlatformServer.parse(ex.getRequestURI().getRawQuery());
        if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
            String[] r = requests.get(q.get("oauth_token"));
            PlatformServer.send(ex, r == null ? 401 : 200, "text/html; charset=utf-8", r == null ? "Invalid request token"
                    : "<!DOCTYPE html><html><body><h3>Authorize app to use your account?</h3><p>@" + screenName
                    + "</p><a id=\"allow\" href=\"" + r[2] + (r[2].contains("?") ? "&" : "?") + "oauth_token="
                    + q.get("oauth_token") + "&oauth_verifier=" + r[1] + "\">Sign in</a></body></html>");
            return;
        }
        Map<String, String> body = PlatformServer.parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
        Map<String, String> oauth = new HashMap<String, String>();
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
        while (m.find()) {
            oauth.put(m.group(1), PlatformServer.parse("v=" + m.group(2)).get("v"));
        }
        String token = oauth.get("oauth_token");
        String[] req = requests.get(token), acc = access.get(token);
        String tokenSecret = path.equals("/oauth/request_token") ? "" : path.equals("/oauth/access_token")
                ? (req == null ? null : req[0]) : (acc == null ? null : acc[0]);
        // Only the consumer key and the HMAC-SHA1 signature are checked; oauth_timestamp and
        // oauth_nonce are ignored and tokens never expire, unlike Twitter, which rejects stale
        // timestamps.
        if (!consumerKey.equals(oauth.get("oauth_consumer_key")) || tokenSecret == null
                || !sign(ex.getRequestMethod(), PlatformServer.BASE + path.substring(1), oauth, q, body, tokenSecret)
                .equals(oauth.get("oauth_signature"))) {
            PlatformServer.send(ex, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        String t = random(), s = random();
        switch (path) {
            case "/oauth/request_token":
                String cb = oauth.get("oauth_callback");
                requests.put(t, new String[]{s, random(), cb == null || cb.equals("oob") ? CALLBACK : cb});
                PlatformServer.send(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + s
                        + "&oauth_callback_confirmed=true");
                return;
            case "/oauth/access_token":
                if (!req[1].equals(body.containsKey("oauth_verifier") ? body.get("oauth_verifier") : oauth.get("oauth_verifier"))) {
                    PlatformServer.send(ex, 401, "text/plain", "Invalid oauth_verifier");
                    return;
                }
                requests.remove(token);
                access.put(t, new String[]{s, userId});
                platform.registerTwitterToken(t, s, userId, name);
                PlatformServer.send(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + s
                        + "&user_id=" + userId + "&screen_name=" + screenName);
                return;
            case "/1.1/users/show.json":
                // Only the signed-in user's own user_id is found here, whereas Twitter's
                // users/show.json looks up any user and also accepts screen_name.
                if (!acc[1].equals(q.get("user_id"))) {
                    PlatformServer.send(ex, 404, "application/json", "{\"errors\":[{\"code\":50,\"message\":\"User not found.\"}]}");
                    return;
                }
                PlatformServer.send(ex, 200, "application/json; charset=utf-8", "{\"id\":" + userId + ",\"id_str\":\""
                        + userId + "\",\"name\":\"" + name + "\",\"screen_name\":\"" + screenName + "\"}");
                return;
            default:
                PlatformServer.send(ex, 404, "text/plain", "not found");
        }
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** HMAC-SHA1 of the signature base string (RFC 5849 3.4), as twitter4j signs. */
    private String sign(String method, String url, Map<String, String> oauth, Map<String, String> q,
                        Map<String, String> body, String tokenSecret) throws IOException {
        List<String> params = new ArrayList<String>();
        for (Map<String, String> p : List.of(oauth, q, body)) {
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) {
                    params.add(enc(e.getKey()) + "=" + enc(e.getValue()));
                }
            }
        }
        Collections.sort(params);
        String base = method + "&" + enc(url) + "&" + enc(String.join("&", params));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}

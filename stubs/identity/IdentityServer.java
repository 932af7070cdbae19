/*
 * Stand-in for the identity server (a sign-in service that can't be had here): a small HTTPS server on this machine
 * answering the two REST calls FirebaseRestAuth makes. Sign up gives a new localId, idToken and refreshToken; a token
 * refresh is answered only for a refresh token it issued. A wrong API key or an unknown refresh token is refused with
 * HTTP 400. The app's fixed host names reach it through the JVM's hosts file (-Djdk.net.hosts.file), its certificate
 * comes from the keystore that the build makes with keytool (-Didentity.keystore), and the JVM trusts it through
 * -Djavax.net.ssl.trustStore.
 */
package identity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class IdentityServer {
    public static final int EXPIRES_IN_SECONDS = 3600;

    private static HttpsServer sServer;
    private static volatile String sApiKey;
    private static final Map<String, String> sUidByRefreshToken = new ConcurrentHashMap<>();

    private IdentityServer() {
    }

    /** Starts the server on port 443 (once), accepting this API key. */
    public static synchronized void start(String apiKey) throws IOException, GeneralSecurityException {
        sApiKey = apiKey;
        if (sServer != null) {
            return;
        }
        char[] password = System.getProperty("identity.keystore.password", "identity").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("identity.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v1/accounts:signUp", exchange -> answer(exchange, true));
        server.createContext("/v1/token", exchange -> answer(exchange, false));
        server.start();
        sServer = server;
    }

    /** From now on only this API key is accepted. */
    public static void acceptApiKey(String apiKey) {
        sApiKey = apiKey;
    }

    private static void answer(HttpExchange exchange, boolean signUp) throws IOException {
        int status = 200;
        JSONObject body = new JSONObject();
        try {
            String query = exchange.getRequestURI().getQuery();
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(exchange.getRequestMethod()) || query == null || !query.equals("key=" + sApiKey)) {
                status = 400;
                body.put("error", new JSONObject().put("code", 400).put("message", "API_KEY_INVALID"));
            } else if (signUp) {
                String uid = UUID.randomUUID().toString().replace("-", "");
                String refreshToken = issue(uid);
                body.put("localId", uid).put("idToken", newIdToken(uid)).put("refreshToken", refreshToken)
                        .put("expiresIn", Integer.toString(EXPIRES_IN_SECONDS));
            } else {
                String uid = sUidByRefreshToken.get(request.optString("refresh_token"));
                if (!"refresh_token".equals(request.optString("grant_type")) || uid == null) {
                    status = 400;
                    body.put("error", new JSONObject().put("code", 400).put("message", "INVALID_REFRESH_TOKEN"));
                } else {
                    body.put("user_id", uid).put("id_token", newIdToken(uid)).put("refresh_token", request.optString("refresh_token"))
                            .put("expires_in", Integer.toString(EXPIRES_IN_SECONDS));
                }
            }
        } catch (JSONException e) {
            status = 400;
            body = new JSONObject();
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String issue(String uid) {
        String refreshToken = UUID.randomUUID().toString();
        sUidByRefreshToken.put(refreshToken, uid);
        return refreshToken;
    }

    private static String newIdToken(String uid) {
        return uid + "." + UUID.randomUUID();
    }
}

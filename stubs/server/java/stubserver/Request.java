/*
 * A request to the stub server (stubs/server): its host, path and parameters, query and form.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class Request {

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The parameter as a whole number, or null where it is missing or not one. */
    public Integer intParam(String name) {
        try {
            return Integer.valueOf(params.get(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Whether the signature parameter is the MD5 of the other parameters, sorted by name and
     * joined as name=value with '&' (com.evdanix.signature.RequestInspector signs so).
     */
    public boolean signed() {
        String signature = params.get("signature");
        if (signature == null || !params.containsKey("timestamp")) {
            return false;
        }
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (!param.getKey().equals("signature")) {
                plain.append(plain.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
            return signature.equals(String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

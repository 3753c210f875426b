/*
 * Turns a string map into a form-style query string.
 */
package rd.framework.core.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    private Context mContext;

    public HttpRequest(Context context) {
        this.mContext = context;
    }

    /** k1=v1&k2=v2, each value URL-encoded as UTF-8; "" for null or no params. */
    public String joinParasWithEncodedValue(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every entry except the first, so no trailing ampersand
                // appears.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Keys go in unencoded, and a null value becomes an empty one, so {"q": "a b",
                // "x": null} gives q=a+b&x=.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch exists only to satisfy the
            // checked exception.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}

// Stand-in for CCT's LogResponse: when the server wants the next request.
package protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.stream.Collectors;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogResponse {
    public final long nextRequestMillis;

    private LogResponse(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    public static LogResponse fromReader(BufferedReader reader) throws IOException {
        try {
            String body = reader.lines().collect(Collectors.joining("\n"));
            return new LogResponse(new JSONObject(body).getLong("nextRequestWaitMillis"));
        } catch (JSONException e) {
            throw new IOException("Bad log response", e);
        }
    }
}

// Stand-in for CCT's CctTransportBackend: its JSON encoder, read timeout and event decoration.
package transport;

import android.os.Build;
import android.util.Base64;
import encoding.DataEncoder;
import errors.EncodingException;
import java.util.HashMap;
import java.util.Map;
import json.EncoderSettings;
import protocol.LogRequest;

public final class CctBackend implements d1.f_2 {
    public final int readTimeout;
    public final DataEncoder encoder;

    public CctBackend(int readTimeout) {
        this.readTimeout = readTimeout;
        Map<Class<?>, EncoderSettings.Encoder> objectEncoders = new HashMap<>();
        objectEncoders.put(LogRequest.class, (value, writer) -> {
            LogRequest request = (LogRequest) value;
            writer.field("requestTimeMs", request.requestTimeMs).field("logSource", request.logSource)
                    .field("events", request.events);
        });
        objectEncoders.put(c1.h.class, (value, writer) -> {
            c1.h event = (c1.h) value;
            writer.field("eventTimeMs", event.eventMillis).field("payload", event.payload)
                    .field("metadata", event.metadata);
        });
        Map<Class<?>, EncoderSettings.Encoder> valueEncoders = new HashMap<>();
        valueEncoders.put(byte[].class, (value, writer) -> writer.encode(Base64.encodeToString((byte[]) value, Base64.NO_WRAP)));
        encoder = new DataEncoder(new EncoderSettings(objectEncoders, valueEncoders, (value, writer) -> {
            throw new EncodingException("No encoder for " + value.getClass().getName());
        }, true));
    }

    // Adds what the server is told about the device to a copy of the event.
    public c1.h decorate(c1.h event) {
        // Only three device fields are added here; CCT's backend also adds others, such as
        // hardware, fingerprint, locale, time zone and network type.
        Map<String, String> metadata = new HashMap<>(event.metadata);
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", Build.MODEL);
        metadata.put("manufacturer", Build.MANUFACTURER);
        return new c1.h(event.eventMillis, event.payload, metadata);
    }
}

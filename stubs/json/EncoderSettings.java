// Stand-in for Firebase encoders' JsonDataEncoderBuilder settings: encoders by class.
package json;

import java.io.IOException;
import java.util.Map;

public final class EncoderSettings {
    public final Map<Class<?>, Encoder> objectEncoders;
    public final Map<Class<?>, Encoder> valueEncoders;
    public final Encoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public EncoderSettings(Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders,
            Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    // An object encoder writes fields; a value encoder writes one value.
    public interface Encoder {
        void encode(Object value, JsonStreamWriter writer) throws IOException;
    }
}

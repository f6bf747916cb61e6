// Stand-in for Firebase encoders' JsonValueObjectEncoderContext: writes JSON to a stream.
package json;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import org.json.JSONObject;

public final class JsonStreamWriter {
    public final Writer writer;
    private final Map<Class<?>, EncoderSettings.Encoder> objectEncoders;
    private final Map<Class<?>, EncoderSettings.Encoder> valueEncoders;
    private final EncoderSettings.Encoder fallbackEncoder;
    private final boolean ignoreNullValues;
    // Whether the object being written has no field yet, so the next one needs no comma.
    private boolean firstField;

    public JsonStreamWriter(Writer writer, Map<Class<?>, EncoderSettings.Encoder> objectEncoders,
            Map<Class<?>, EncoderSettings.Encoder> valueEncoders, EncoderSettings.Encoder fallbackEncoder,
            boolean ignoreNullValues) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonStreamWriter encode(Object value) throws IOException {
        EncoderSettings.Encoder objectEncoder = value == null ? null : objectEncoders.get(value.getClass());
        if (value == null || value instanceof Number || value instanceof Boolean) {
            writer.write(String.valueOf(value));
        } else if (value instanceof String) {
            writer.write(JSONObject.quote((String) value));
        } else if (value instanceof Collection) {
            writer.write('[');
            String separator = "";
            for (Object item : (Collection<?>) value) {
                writer.write(separator);
                encode(item);
                separator = ",";
            }
            writer.write(']');
        } else if (value instanceof Map || objectEncoder != null) {
            boolean outer = firstField;
            firstField = true;
            writer.write('{');
            if (objectEncoder != null) {
                objectEncoder.encode(value, this);
            } else {
                // Map keys go through String.valueOf in this stub, whereas Firebase's encoder
                // rejects any key that is not a String with an EncodingException.
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    field(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            writer.write('}');
            firstField = outer;
        } else if (valueEncoders.containsKey(value.getClass())) {
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            // Arrays and enums reach the fallback in this stub, whereas Firebase's encoder writes
            // byte arrays as Base64, other arrays as JSON arrays and enums by name.
            fallbackEncoder.encode(value, this);
        }
        return this;
    }

    public JsonStreamWriter field(String name, Object value) throws IOException {
        if (value == null && ignoreNullValues) {
            return this;
        }
        if (!firstField) {
            writer.write(',');
        }
        firstField = false;
        writer.write(JSONObject.quote(name));
        writer.write(':');
        return encode(value);
    }

    public void finish() throws IOException {
        writer.flush();
    }
}

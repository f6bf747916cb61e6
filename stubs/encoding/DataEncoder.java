// Stand-in for Firebase encoders' DataEncoder: holds the JSON encoder settings.
package encoding;

import json.EncoderSettings;

/**
 * Encodes nothing; Firebase's DataEncoder is an encoding interface.
 */
public final class DataEncoder {
    public final EncoderSettings settings;

    public DataEncoder(EncoderSettings settings) {
        this.settings = settings;
    }
}

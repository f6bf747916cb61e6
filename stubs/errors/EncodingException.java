// Stand-in for Firebase encoders' EncodingException: a value has no encoder.
package errors;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}

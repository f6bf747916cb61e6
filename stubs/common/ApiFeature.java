// Stand-in for Play services' Feature (an API feature a client asks for).
package common;

public final class ApiFeature {
}

// Stand-in for datatransport's TransportBackend: what the backend registry hands out.
package d1;

public interface f_2 {
}

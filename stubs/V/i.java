// Stand-in for emoji2's MetadataRepoLoader: loads the emoji font and reports to the callback.
package V;

public interface i {
    void a(x0.V_2 callback);
}

// Stand-in for emoji2's MetadataRepoLoaderCallback: hears whether the emoji font loaded.
package x0;

public abstract class V_2 {
    public abstract void onLoaded(byte[] font);

    public abstract void q(Throwable th);
}

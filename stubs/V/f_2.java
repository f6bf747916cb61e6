// Stand-in for emoji2's FontRequestEmojiCompatConfig: holds the font loader.
package V;

public final class f_2 {
    public final i b;

    public f_2(i loader) {
        this.b = loader;
    }
}

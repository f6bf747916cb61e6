package studio.prisavo.po_patchstudio;

public final class BuildConfig {
}

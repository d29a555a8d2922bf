package info.ZENNEDEX.MSDict;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

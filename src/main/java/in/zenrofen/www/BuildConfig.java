package in.zenrofen.www;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}

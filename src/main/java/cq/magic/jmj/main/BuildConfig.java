package cq.magic.jmj.main;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package cq.magic.jmj.main;

/**
 * Class containing the Security Permissions required by the Manifest.
 */
public final class Manifest {

  public static final class permission {

    /**
     * Permission name strings that the manifest needs. JPUSH_MESSAGE carries the app package
     * prefix.
     */
    public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    public static final String JPUSH_MESSAGE = "cq.magic.jmj.main.permission.JPUSH_MESSAGE";
  }
}

package info.garteria.app2;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "info.garteria.app2.dev.debug";

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "development";

  public static final int VERSION_CODE = 18;

  public static final String VERSION_NAME = "1.0.18-dev-debug";

  public static final String API_BASE_URL = "https://service.example";

  public static final Boolean ENABLE_ANALYTICS = false;

  public static final Boolean ENABLE_LOGGING = true;
}

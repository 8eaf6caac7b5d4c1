/*
 * Holds the updater's configuration in two static stores: tuning numbers read from updater.xml
 * over built-in defaults, and per-run version and download details in a map that configure fills.
 * configure takes key=value arguments, applies proxy settings from the user's settings file, then
 * fills any missing current version, target version and target file details from the installed
 * jar's manifest and the update server. configure must run before getSetting returns anything, and
 * every step logs through the replaceable logger.
 */
package com.bridanor.foreui.updater.config;

import java.io.File;
import java.io.FileInputStream;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class UpdaterSettings {

  public static final String DOWNLOAD_MAX_THREAD_COUNT_KEY = "download.max.thread.count";
  public static final String DOWNLOAD_MIN_BLOCK_SIZE_KEY = "download.min.block.size";
  public static final String DOWNLOAD_REMAIN_SPLIT_THRESHOLD_KEY = "download.remain.split.threshold";
  public static final String CUR_VER_KEY = "curVer";
  public static final String TAR_VER_KEY = "tarVer";
  public static final String TAR_FILE_URL_KEY = "tarFileUrl";
  public static final String TAR_FILE_SIZE_KEY = "tarFileSize";
  public static final String TAR_FILE_MD5_KEY = "tarFileMd5";

  /**
   * Per-run values keyed by the *_KEY names; configure never overwrites entries given as
   * arguments.
   */
  private static final Map<String, String> settings = new HashMap<>();
  /**
   * Declared before the static block, so getAppDir can already log if it fails during class
   * initialization.
   */
  private static Logger logger = new Logger();
  /**
   * Values loaded from updater.xml shadow the defaults, and keys absent from the file fall back to
   * defaultSettings through getProperty.
   */
  private static Properties properties = new Properties( defaultSettings());

  static {
    // Any failure here, such as a missing file, is swallowed and leaves only the defaults in
    // effect.
    try {
      File file = new File( getAppDir(), "updater.xml");
      if( !file.exists())
        file = new File( getAppDir(), "updater.xml");
      FileInputStream fi = new FileInputStream( file);
      properties.loadFromXML( fi);
    } catch( Exception ignored) {
    }
  }

  private static Properties defaultSettings() {
    Properties p = new Properties();
    p.put( DOWNLOAD_MAX_THREAD_COUNT_KEY, "10");
    p.put( DOWNLOAD_MIN_BLOCK_SIZE_KEY, "131072");
    p.put( DOWNLOAD_REMAIN_SPLIT_THRESHOLD_KEY, "131072");
    return p;
  }

  public static int getIntSetting( String key) {
    try {
      // A key with no value and no default yields null, which parseInt rejects, so unknown keys
      // also return -1 after logging.
      return Integer.parseInt( properties.getProperty( key));
    } catch( NumberFormatException e) {
      logger.error( "Get parameter '" + key + "' failed: " + e.getMessage());
      return -1;
    }
  }

  public static Logger getLogger() {
    return logger;
  }

  public static void setLogger( Logger logger) {
    if( logger != null)
      UpdaterSettings.logger = logger;
  }

  public static File getAppDir() {
    try {
      // This is the location of the jar or class folder this class was loaded from; its parent
      // becomes the application directory, so a jar at dir/updater.jar gives dir.
      String classPath = UpdaterSettings.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
      return new File( classPath).getParentFile();
    } catch( URISyntaxException e) {
      logger.error( e.getMessage(), e);
      return new File( "");
    }
  }

  public static void configure( final String args[]) {
    for( final String arg : args) {
      // Each argument is split on every '=', so "a=b=c" stores "b", and an argument with no '='
      // throws ArrayIndexOutOfBoundsException.
      String[] tmp = arg.split( "=");
      settings.put( tmp[ 0], tmp[ 1]);
    }
    // 代理服务器配置
    Properties p = loadUserSettings();
    Object useProxy = p.get( "misc.proxy.use");
    Object proxyHost = p.get( "misc.proxy.host");
    Object proxyPort = p.get( "misc.proxy.port");
    // The proxy is enabled only when all three entries exist and the use flag parses as true;
    // otherwise proxySet is set to "false".
    if( useProxy != null && proxyHost != null && proxyPort != null && Boolean.parseBoolean( useProxy.toString())) {
      System.getProperties().put( "proxySet", "true");
      System.getProperties().put( "proxyHost", proxyHost.toString());
      System.getProperties().put( "proxyPort", proxyPort.toString());
      getLogger().info( "Using proxy server " + proxyHost + ":" + proxyPort);
    } else
      System.getProperties().put( "proxySet", "false");
    // 当前版本
    if( settings.get( CUR_VER_KEY) == null)
      settings.put( CUR_VER_KEY, readCurrentVersion());
    // readCurrentVersion may return null, in which case null is stored and logged as the current
    // version.
    getLogger().info( "Current ForeUI version is " + settings.get( CUR_VER_KEY));
    // 目标版本
    if( settings.get( TAR_VER_KEY) == null) {
      getLogger().info( "Querying target ForeUI version...");
      settings.put( TAR_VER_KEY, fetchLatestVersion());
    }
    getLogger().info( "Target ForeUI version is " + settings.get( TAR_VER_KEY));
    // 获取目标版本详细信息
    try {
      // The returned properties fill only the URL, size and MD5 entries not already given as
      // arguments; any exception is logged and leaves them unset.
      Properties tarVerInfo = AppUtils.loadProperties( "http://updates.example/download/update_info.php?version=" + settings.get( TAR_VER_KEY));
      if( settings.get( TAR_FILE_URL_KEY) == null)
        settings.put( TAR_FILE_URL_KEY, tarVerInfo.getProperty( "URL"));
      if( settings.get( TAR_FILE_SIZE_KEY) == null)
        settings.put( TAR_FILE_SIZE_KEY, tarVerInfo.getProperty( "Size"));
      if( settings.get( TAR_FILE_MD5_KEY) == null)
        settings.put( TAR_FILE_MD5_KEY, tarVerInfo.getProperty( "MD5"));
      // A size of "-1" from the server marks an unknown target version, but the entries are still
      // stored.
      if( "-1".equals( tarVerInfo.getProperty( "Size")))
        getLogger().error( "Can not find the target version.");
      else
        getLogger().info( "Information for target version loaded.");
    } catch( Exception e) {
      getLogger().error( "Can not get information for target version: " + e.getMessage());
    }
  }

  public static String getSetting( final String key) {
    return settings.get( key);
  }
  
  private static String fetchLatestVersion() {
    // Trimmed so that surrounding whitespace or a trailing newline in the response does not become
    // part of the version string.
    return AppUtils.fetchText( "http://updates.example/download/latest_version.php").trim();
  }
  
  private static String readCurrentVersion() {
    File appDir = UpdaterSettings.getAppDir();
    // The installed jar is looked up at lib/foreui.jar under the parent of the application
    // directory.
    File foreAppDir = appDir.getParentFile();
    File libDir = new File( foreAppDir, "lib");
    JarFile jf;
    Manifest mf;
    try {
      jf = new JarFile( new File( libDir, "foreui.jar"));
      mf = jf.getManifest();
      Attributes a = mf.getMainAttributes();
      return a.getValue( "ForeUI-Version");
    } catch( Exception e) {
      getLogger().error( e.getMessage());
    }
    // Reached only when opening or reading the jar throws, for example when it has no manifest; a
    // manifest without the attribute returns null through getValue instead.
    return null;
  }
  
  private static Properties loadUserSettings() {
    StringBuilder sb = new StringBuilder();
    sb.append( System.getProperty( "user.home")).append( File.separatorChar).append( ".foreui");
    sb.append( File.separatorChar).append( "conf").append( File.separatorChar).append( "settings.xml");
    File f = new File( sb.toString());
    Properties p = new Properties();
    // A missing or unreadable settings file yields empty properties, which leaves the proxy
    // disabled.
    if( f.exists()) {
      try {
        p.loadFromXML( new FileInputStream( f));
      } catch( Exception ignored) {
      }
    }
    return p;
  }

}

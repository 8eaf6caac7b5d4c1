/*
 * Static helpers for the updater: reading text or properties from a URL, starting the main
 * application or another jar in a new JVM, hashing a file to MD5 hex, and unpacking a zip into a
 * folder while refusing entries that resolve outside it. They also delete a folder tree and copy a
 * file. The helpers share no state. Most report failure by null, false or an ignored exception,
 * but loadProperties throws.
 */
package com.bridanor.foreui.updater.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppUtils {
  
  /**
   * Joins the response lines, each trimmed, with a space after every line. For example, lines " a
   * " and "b" give "a b ". Any failure is logged and gives null.
   */
  public static String fetchText( String urlStr) {
    InputStream is = null;
    InputStreamReader isr = null;
    BufferedReader br = null;
    try {
      URL url = new URL( urlStr);
      URLConnection uc = url.openConnection();
      // A timeout of zero makes the connect attempt wait without limit.
      uc.setConnectTimeout( 0);
      uc.connect();
      is = uc.getInputStream();
      isr = new InputStreamReader( is);
      br = new BufferedReader( isr);
      StringBuilder sb = new StringBuilder();
      for ( String buff; (buff = br.readLine()) != null;)
        sb.append( buff.trim()).append( " ");
      is.close();
      isr.close();
      br.close();
      return sb.toString();
    } catch( Exception e) {
      UpdaterSettings.getLogger().error( e.getMessage());
    } finally {
      try {
        if( is != null)
          is.close();
      } catch( Exception e) {
      }
      try {
        if( isr != null)
          isr.close();
      } catch( Exception e) {
      }
      try {
        if( br != null)
          br.close();
      } catch( Exception e) {
      }
    }
    return null;
  }
  
  /**
   * Unlike fetchText, this passes failures to the caller as exceptions.
   */
  public static Properties loadProperties( String urlStr) throws Exception {
    Properties p = new Properties();
    InputStream is = null;
    URL url = new URL( urlStr);
    URLConnection uc = url.openConnection();
    uc.setConnectTimeout( 0);
    uc.connect();
    is = uc.getInputStream();
    p.load( is);
    try {
      if( is != null)
        is.close();
    } catch( Exception e) {
    }
    return p;
  }

  public static boolean isMacOs() {
    String os = System.getProperty( "os.name");
    // Lower-casing lets the value pass whatever case os.name uses, so "Mac OS X" matches.
    return os.toLowerCase().startsWith( "mac os x");
  }

  public static void launchMainApp() {
    List<String> cmdList = new ArrayList<String>();
    // On macOS, "java" is looked up on the PATH and gets dock name and icon options. Elsewhere the
    // java binary in the running JVM's home is used.
    if( isMacOs()) {
      cmdList.add( "java");
      cmdList.add( "-Dcom.apple.macos.useScreenMenuBar=true");
      cmdList.add( "-Xdock:name=ForeUI");
      StringBuilder sb = new StringBuilder();
      // The icon path is relative, so it resolves against the working directory given to exec
      // below.
      sb.append( "-Xdock:icon=").append( "conf").append( File.separatorChar).append( "ForeUI.icns");
      cmdList.add( sb.toString());
    } else {
      String javaHome = System.getProperty( "java.home");
      StringBuilder sb = new StringBuilder( javaHome).append( File.separatorChar).append( "bin");
      sb.append( File.separatorChar).append( "java");
      cmdList.add( sb.toString());
    }
    cmdList.add( "-jar");
    // launch.jar sits in the parent of the app folder, which is also the new process's working
    // directory.
    File launchJar = new File( UpdaterSettings.getAppDir().getParentFile(), "launch.jar");
    cmdList.add( launchJar.getAbsolutePath());
    try {
      // Starts the process and returns at once. A failure to start is ignored.
      Runtime.getRuntime().exec( cmdList.toArray( new String[0]), null, UpdaterSettings.getAppDir().getParentFile());
    } catch( IOException e) {
    }
  }
  
  public static void runJarAndWait( File jar) {
    List<String> cmdList = new ArrayList<String>();
    if( isMacOs()) {
      cmdList.add( "java");
      cmdList.add( "-Dcom.apple.macos.useScreenMenuBar=true");
      cmdList.add( "-Xdock:name=ForeUI_SubApp");
      StringBuilder sb = new StringBuilder();
      sb.append( "-Xdock:icon=").append( "conf").append( File.separatorChar).append( "ForeUI.icns");
      cmdList.add( sb.toString());
    } else {
      String javaHome = System.getProperty( "java.home");
      StringBuilder sb = new StringBuilder( javaHome).append( File.separatorChar).append( "bin");
      sb.append( File.separatorChar).append( "java");
      cmdList.add( sb.toString());
    }
    cmdList.add( "-jar");
    cmdList.add( jar.getAbsolutePath());
    try {
      // Unlike launchMainApp, output and errors go to this process's streams, and the call blocks
      // until the jar's JVM ends. Start failures and interruption are ignored.
      new ProcessBuilder( cmdList).directory( UpdaterSettings.getAppDir().getParentFile())
          .redirectOutput( ProcessBuilder.Redirect.INHERIT).redirectError( ProcessBuilder.Redirect.INHERIT).start().waitFor();
    } catch( IOException | InterruptedException e) {
    }
  }
  
  public static String fileMd5( File sourceFile) {
    if( !sourceFile.exists() || !sourceFile.isFile())
      return null;
    MessageDigest MD5 = null;
    FileInputStream in = null;
    byte buffer[] = new byte[1024];
    int len;
    try {
      MD5 = MessageDigest.getInstance( "MD5");
      in = new FileInputStream( sourceFile);
      while( (len = in.read( buffer, 0, 1024)) != -1) 
        MD5.update( buffer, 0, len);
      in.close();
    } catch( Exception e) {
      return null;
    }
    // Signum 1 keeps the digest positive, and %032x pads it back to 32 hex digits, so a digest
    // that starts with a zero byte still gives 32 characters.
    BigInteger bigInt = new BigInteger( 1, MD5.digest());
    return String.format( "%032x", bigInt);
  }
  
  public static boolean unzip( File source, File destDir) {
    FileInputStream fin = null;
    int size = 1024;
    byte[] buffer = new byte[size];
    int len = 0;
    try {
      fin = new FileInputStream( source);
      if( fin == null)
        return false;
      ZipInputStream zin = new ZipInputStream( fin);
      if( zin == null)
        return false;
      ZipEntry ze = null;
      while( (ze = zin.getNextEntry()) != null) {
        String fileName = ze.getName();
        File entryFile = new File( destDir, fileName);
        // Canonical paths resolve ".." and links, so an entry such as "../x" fails here. The whole
        // unzip then returns false, and entries already written stay in place.
        if( !isInside( destDir, entryFile))
          throw new IOException( "Zip entry is outside of the target directory: " + fileName);
        // Names ending in "/" are folders. Only one level is made here, because files create their
        // parent folders below.
        if( fileName.endsWith( "/")) {
          entryFile.mkdir();
        } else {
          // getSize is -1 when the entry header gives no size, and then the loop runs to the
          // entry's end. Otherwise it stops once at least that many bytes have been read.
          len = (int) ze.getSize();
          buffer = new byte[size];
          entryFile.getParentFile().mkdirs();
          entryFile.createNewFile();
          FileOutputStream fileOut = new FileOutputStream( entryFile);
          int i = 0;
          int j = 0;
          for( i = zin.read( buffer); i != -1 && (len == -1 || j < len); i = zin.read( buffer)) {
            j = j + i;
            fileOut.write( buffer, 0, i);
          }
          fileOut.flush();
          fileOut.close();
        }
      }
      return true;
    } catch( Exception e) {
      return false;
    } finally {
      if( fin != null) {
        try {
          fin.close();
        } catch( IOException e) {
        }
      }
    }
  }
  
  private static boolean isInside( File base, File f) throws IOException {
    String basePath = base.getCanonicalPath();
    String path = f.getCanonicalPath();
    // The separator is appended so that a sibling such as "/out2" does not count as inside "/out".
    String prefix = basePath.endsWith( File.separator) ? basePath : basePath + File.separator;
    return path.equals( basePath) || path.startsWith( prefix);
  }
  
  public static void deleteDirectory( File dir) {
    if( dir == null || !dir.exists() || !dir.isDirectory())
      return;
    // Files are deleted and subfolders emptied before the folder itself is removed, since only an
    // empty folder can be deleted. Failed deletes are ignored.
    File[] files = dir.listFiles();
    if( files != null)
      for( File f : files) {
        if( f.isFile())
          f.delete();
        else if( f.isDirectory())
          deleteDirectory( f);
      }
    dir.delete();
  }
  
  @SuppressWarnings( "resource")
  public static boolean copyFile( final String oldPath, final String newPath) {
    try {
      final FileInputStream in = new FileInputStream( oldPath);
      final FileChannel inChannel = in.getChannel();
      final FileOutputStream out = new FileOutputStream( newPath);
      final FileChannel outChannel = out.getChannel();
      // Copies the whole source length from position 0 through the channels. The FileOutputStream
      // has already created or truncated the target.
      outChannel.transferFrom( inChannel, 0, inChannel.size());
      in.close();
      out.close();
      return true;
    } catch( IOException e) {
      return false;
    }
  }
  
}

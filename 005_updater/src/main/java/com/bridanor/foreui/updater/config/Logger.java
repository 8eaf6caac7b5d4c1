/*
 * Prints tagged log lines at four levels to standard output. Each single-argument method passes a
 * null throwable to its two-argument form, which prints the tag, the message and, if a throwable
 * is given, its stack trace to the same stream.
 */
package com.bridanor.foreui.updater.config;

public class Logger {
    
  public void debug( String msg) {
    debug( msg, null);
  }
    
  public void debug( String msg, Throwable e) {
    // The tag is joined to the message with no separator, so debug("x") prints "[debug]x".
    System.out.println( "[debug]" + msg);
    if( e != null)
      e.printStackTrace( System.out);
  }
  
  public void info( String msg) {
    info( msg, null);
  }
    
  public void info( String msg, Throwable e) {
    System.out.println( "[Info]" + msg);
    if( e != null)
      e.printStackTrace( System.out);
  }
  
  public void warn( String msg) {
    warn( msg, null);
  }
    
  public void warn( String msg, Throwable e) {
    System.out.println( "[Warn]" + msg);
    if( e != null)
      e.printStackTrace( System.out);
  }
  
  public void error( String msg) {
    error( msg, null);
  }
    
  public void error( String msg, Throwable e) {
    System.out.println( "[Error]" + msg);
    if( e != null)
      e.printStackTrace( System.out);
  }
  
}

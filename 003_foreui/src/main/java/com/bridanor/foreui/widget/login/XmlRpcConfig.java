package com.bridanor.foreui.widget.login;

/**
 * General xmlrpc connection info.
 */
public interface XmlRpcConfig {
	
	/** Address of the WordPress xmlrpc service. */
	static final String xmlRpcUrl = "https://www.foreui.example/wordpress/xmlrpc.php";
}

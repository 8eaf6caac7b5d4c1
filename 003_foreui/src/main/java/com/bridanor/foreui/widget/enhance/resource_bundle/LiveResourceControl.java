/*
 * Tells ResourceBundle.getBundle how to build LiveResourceBundle instances for the locale given at
 * construction. newBundle reads the packaged properties as UTF-8, falling back to the English
 * file. It pairs them with an override file from the language folder named after the final locale.
 * Only the root and final locales keep packaged content; other candidate locales get an empty
 * base.
 */
package com.bridanor.foreui.widget.enhance.resource_bundle;

import com.bridanor.foreui.GlobalEnv;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.ResourceBundle;

public class LiveResourceControl extends ResourceBundle.Control{

	
	/**
	 * Locale whose packaged strings are kept; every non-root candidate locale reads this locale's
	 * customization file.
	 */
	private Locale finalLocale;
	
	public LiveResourceControl(Locale loc){
		finalLocale = loc;
	}
	
	/**
	 * English maps to the file with no suffix. For example, base name a.res with Locale.ENGLISH
	 * gives a.res_en, trimmed to a.res, then a/res.properties; en_US stays a.res_en_US.
	 */
	private String getResourceName(String baseName, Locale locale){
        String bundleName = toBundleName(baseName, locale);
        //For English we still want to load xx.properties, not xx_en.properties
        if (bundleName.endsWith("_en"))
        	bundleName = bundleName.substring(0,bundleName.length()-3);
        return toResourceName(bundleName, "properties");
	}
	
	@Override
	public ResourceBundle newBundle(String baseName, Locale locale,
			String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		String resourceName = getResourceName(baseName,locale);
		LiveResourceBundle bundle = null;
        InputStream stream = null;
        // On reload the URL connection bypasses its cache so that changed files are read fresh.
        if (reload) {
            URL url = loader.getResource(resourceName);
            if (url != null) {
                URLConnection connection = url.openConnection();
                if (connection != null) {
                    // Disable caches to get fresh data for
                    // reloading.
                    connection.setUseCaches(false);
                    stream = connection.getInputStream();
                }
            }
        } else {
            stream = loader.getResourceAsStream(resourceName);
        }
        //Fall back to the English resource
        if (stream == null)
        	stream = loader.getResourceAsStream(getResourceName(baseName, Locale.ENGLISH));
        if (stream != null){
            try {
            	// The root locale has an empty language; it and the final locale keep the packaged
            	// text.
            	if (!(locale.getLanguage().isEmpty() || locale.equals(finalLocale))){
            		//A locale other than the final one gets an empty base
            		stream = new ByteArrayInputStream(new String("").getBytes());
            	}
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                InputStreamReader customReader = null;
                // The root bundle gets no customization reader, so overrides sit only in non-root
                // bundles.
                if (!locale.getLanguage().isEmpty()){
                	File f = new File(GlobalEnv.getLanguageFolderPath(),new File(getResourceName(baseName, finalLocale)).getName());
                    if (f.exists() && f.canRead())
                    	customReader = new InputStreamReader(new FileInputStream(f), "UTF-8");
                }
                 bundle = new LiveResourceBundle(reader,customReader);
            } finally {
                stream.close();
            }
        }
		return bundle;
	}

	/**
	 * Plain English keeps the default caching. Other locales return TTL_DONT_CACHE, so each
	 * getBundle call builds them anew and picks up changed customization files.
	 */
	@Override
	public long getTimeToLive(String baseName, Locale locale) {
		//The base English bundle keeps the default caching,
		//all other bundles are not cached
		if (locale.getLanguage().equals("en") && locale.getCountry().isEmpty())
			return super.getTimeToLive(baseName, locale);
		return TTL_DONT_CACHE;
	}
	
	
	
}

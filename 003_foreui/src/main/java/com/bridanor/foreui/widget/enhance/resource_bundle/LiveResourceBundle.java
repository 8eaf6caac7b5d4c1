/*
 * Holds a resource bundle made of two string maps: base values loaded from properties, and
 * customized values that override them. The customizations can be edited, searched and written
 * back to a properties file. Lookups check the customization map first and then the base map,
 * while getOriginalString reads only base values and walks up the parent chain. Each edit records
 * the bundle in a shared static set, and replaceBy moves another bundle's content into this
 * instance and hands it to GlobalEnv for caching under that bundle's locale. Static helpers map a
 * locale to its properties file name and check whether that file exists in the packaged resources
 * or in the language folder.
 */
package com.bridanor.foreui.widget.enhance.resource_bundle;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.ResourceUtil;
import com.bridanor.foreui.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.util.ResourceBundleEnumeration;

public class LiveResourceBundle extends ResourceBundle{

	/**
	 * Bundles whose override map was changed by putString or removeString, shared by all
	 * instances. An entry leaves only through replaceBy, which moves the mark from this instance
	 * to a copy holding its old content.
	 */
	private static final Set<LiveResourceBundle> TOUCHED_BUNDLES = new HashSet<LiveResourceBundle>();
	
	private static final Log LOG = LogFactory.getLog(LiveResourceBundle.class);
	
	/**
	 * Base values from the first stream or reader. The customization map holds overriding values
	 * and is never null after construction.
	 */
	private Map<String,Object> lookup;
	private Map<String,Object> customization;
	
	/** If null than super class locale implementation is used else this locale.*/
	private Locale locale;
	
	public LiveResourceBundle(){
		lookup = new HashMap<String, Object>();
		customization = new HashMap<String, Object>();
	}
	
	/**
	 * Both inputs are read as properties. A null second stream gives an empty override map.
	 */
	public LiveResourceBundle(InputStream in,InputStream locInputStream) throws IOException{
		Properties props = new Properties();
		props.load(in);
		lookup = new HashMap<String,Object>((Map)props);
		if (locInputStream != null){
			props = new Properties();
			props.load(locInputStream);
			customization = new HashMap<String,Object>((Map)props);
		}
		else
			customization = new HashMap<String,Object>();
	}
		
	public LiveResourceBundle(Reader in,Reader locReader) throws IOException{
		Properties props = new Properties();
		props.load(in);
		lookup = new HashMap<String,Object>((Map)props);
		if (locReader != null){
			props = new Properties();
			props.load(locReader);
			customization = new HashMap<String,Object>((Map)props);
		}
		else
			customization = new HashMap<String,Object>();
	}
	
	
	/**
	 * A customized value wins over the base value. The result is null only when neither map has
	 * the key, which lets ResourceBundle go on to the parent.
	 */
	@Override
	public Object handleGetObject(String key) {
		if (key == null) {
		    throw new NullPointerException();
		}
		Object res = customization.get(key);
		if (res == null)
			res = lookup.get(key);
		return res;
	}

	/**
	 * Merges this bundle's own keys with the parent's keys through the JDK internal
	 * ResourceBundleEnumeration.
	 */
	@Override
	public Enumeration<String> getKeys() {
		ResourceBundle parent = this.parent;
		return new ResourceBundleEnumeration(handleKeySet(),
					(parent != null) ? parent.getKeys() : null);
	}

	/**
	 * Takes the union of both maps, so a key present in both counts once. For example, 3 base keys
	 * plus 2 customizations, 1 of which overrides a base key, give 4.
	 */
	@Override
	protected Set<String> handleKeySet() {
		Set<String> result = new HashSet<String>();
		result.addAll(lookup.keySet());
		result.addAll(customization.keySet());
		return result;
	}
	
	/**
	 * Returns the locale set by setLocale when there is one, so that after replaceBy this instance
	 * reports the locale of the bundle it took over.
	 */
	@Override
	public Locale getLocale() {
		if (this.locale == null)
			return super.getLocale();
		return this.locale;
	}
	
	/**Use base super method instead custom {@link #getLocale()} method.*/
	public Locale getBaseLocale(){
		return super.getLocale();
	}
	
	public void setLocale(Locale loc){
		this.locale = loc;
	}
	
	public int getStringsCount(){
		return handleKeySet().size();
	}
	
	/**
	 * Edits only the override map, so the base value stays reachable through getOriginalString.
	 */
	public void putString(String key,String value){
		customization.put(key, value);
		TOUCHED_BUNDLES.add(this);
	}
	
	public void removeString(String key){
		customization.remove(key);
		TOUCHED_BUNDLES.add(this);
	}
	
	
	/**
	 * Takes over other's maps, parent and locale, so existing references to this instance now
	 * resolve other's strings.
	 */
	public void replaceBy(LiveResourceBundle other){
		//Move the touched content of this bundle over to a copy
		if (TOUCHED_BUNDLES.remove(this)){
			LiveResourceBundle bundle = new LiveResourceBundle();
			bundle.replaceBy(this);
			TOUCHED_BUNDLES.add(bundle);
		}
		
		//Drop cached bundles for the current locale
		GlobalEnv.clearResourceBundleCacheForLocale(getLocale());
		// The plain English locale without a country also drops the whole JDK bundle cache, since
		// LiveResourceControl keeps caching only for that locale.
		if (getLocale() != null && getLocale().getLanguage().equals("en") && getLocale().getCountry().isEmpty())
			ResourceBundle.clearCache();
		
		// When other's parent is this instance, copying it would make this bundle its own parent.
		// A swap bundle holding the old maps becomes the parent instead, so other still resolves
		// the former content.
		if (other.parent == this){
			LiveResourceBundle swap = new LiveResourceBundle();
			swap.lookup = this.lookup;
			swap.customization = this.customization;
			setParent(swap);
		}
		else
			setParent(other.parent);

		lookup = other.lookup;
		customization = other.customization;
		setLocale(other.getLocale());
		
		//Cache this bundle under the locale of the other one
		GlobalEnv.cacheResourceBundleCacheForLocale(other.getLocale(), this);
	}
	
	/**
	 * Matches on values, not keys. Customized entries are appended after the base ones, so a key
	 * can appear twice.
	 */
	public List<Entry<String, Object>> getEntriesByKeywords(String[] keywords,boolean includeCustoms){
		List<Entry<String,Object>> result = new ArrayList<Entry<String,Object>>();
		doSearchEntries(lookup.entrySet(), keywords, result);
		if (includeCustoms)
			doSearchEntries(customization.entrySet(), keywords, result);
		return result;
	}
	
	
	private void doSearchEntries(Set<Entry<String,Object>> entries,String[] keywords,List<Entry<String,Object>> result){
		if (entries == null || keywords == null || result == null)
			return;
		// Trims and lowercases the caller's keyword array in place before matching; for example "
		// Save " becomes "save".
		for (int i = 0;i < keywords.length;keywords[i] = keywords[i++].trim().toLowerCase());
		for (Entry<String,Object> entry : entries){
			boolean isValid = true;
			String value = entry.getValue().toString().toLowerCase();
			// An entry is kept only if its lowercased value contains every keyword, so an empty
			// keyword array keeps all entries.
			for (String keyword : keywords){
				if (!value.contains(keyword)){
					isValid = false;
					break;
				}
			}
			if (isValid)
				result.add(entry);
		}
	}

	public Set<String> getResourceKeys(boolean includeCustoms){
		Set<String> keySet = new HashSet<String>();
		keySet.addAll(lookup.keySet());
		if (includeCustoms)
			keySet.addAll(customization.keySet());
		return keySet;
	}
	
	/**
	 * Ignores customizations. It checks the base values, then the parent's original strings if the
	 * parent is a LiveResourceBundle, or the parent's normal lookup otherwise.
	 */
	public final String getOriginalString(String key){
		if (key == null) {
		    throw new NullPointerException();
		}
		Object res = lookup.get(key);
		if (res == null){
			if (parent instanceof LiveResourceBundle)
				res = ((LiveResourceBundle)parent).getOriginalString(key);
			else if (parent != null)
				res = parent.getObject(key);
			if (res == null)
				throw new MissingResourceException("Can't find resource for bundle "
					                + this.getClass().getSimpleName()
							        + ", key=" + key, this.getClass().getName(), key);
		}
		return (String)res;
	}
	
	public void saveCustomizationToStream(OutputStream out){
		Properties custom = new Properties();
		custom.putAll(customization);
		try {
			custom.store(new OutputStreamWriter(out,"UTF-8"), "ForeUI translations");
		}catch (IOException e){
			LOG.error("Error saving customization in bundle (" 
					+ getLocale() + ")", e);
		}
	}
	
	/**
	 * Plain English maps to resource.properties, while other locales add language and country;
	 * de_AT gives resource_de_AT.properties. getName keeps only the last path element before it is
	 * joined with the language folder.
	 */
	private static File getCustomizationFile(Locale locale){
		StringBuilder bldr = new StringBuilder("resource");
		if (!(locale.getLanguage().equals("en") && locale.getCountry().isEmpty())){
			bldr.append('_');
			bldr.append(locale.getLanguage());
			if (!locale.getCountry().isEmpty()){
				bldr.append('_');
				bldr.append(locale.getCountry());
			}
		}
		bldr.append(".properties");
		return new File(GlobalEnv.getLanguageFolderPath(),new File(bldr.toString()).getName());
	}
	
	/**
	 * Writes to a temporary file first, then copies it over the locale's file in the language
	 * folder. I/O errors are only logged.
	 */
	public void saveCustomizationToFile(){
		try {
			File tmpFile = File.createTempFile("resource", ".properties");
			saveCustomizationToStream(new FileOutputStream(tmpFile));
			File highFile = getCustomizationFile(getLocale());
			
			//Copy the temporary file over the customization file
			FileUtil.copyFile(tmpFile.getAbsolutePath(), highFile.getAbsolutePath());
			tmpFile.delete();
		}catch (IOException e){
			LOG.error(e.getMessage(),e);
		}
	}
	
	public int getCustomItemsCount(){
		return customization.size();
	}
	
	/**
	 * Returns the shared set itself, so callers see later edits and can change it.
	 */
	public static Set<LiveResourceBundle> getTouchedBundles(){
		return TOUCHED_BUNDLES;
	}
	
	public static boolean isBundleAvailable(Locale loc){
		return isBundleInPackage(loc) || isBundleInCustomizeFolder(loc); 
	}
	
	public static boolean isBundleInPackage(Locale loc){
		File f = LiveResourceBundle.getCustomizationFile(loc);
		// Reuses the customization file name to look for a packaged resource of the same name.
		if (ResourceUtil.hasResource("/com/bridanor/foreui/resource/" + f.getName()))
			return true;
		else
			return false;
	}
	
	public static boolean isBundleInCustomizeFolder(Locale loc){
		File f = LiveResourceBundle.getCustomizationFile(loc);
		if (f.exists() && f.isFile() && f.canRead())
			return true;
		else
			return false;
	}
}

/*
 * Reads, checks and acts on a license file kept under GlobalEnv.getInstancePath(), and drives the
 * Swing dialogs that report trial, expiry and activation state. loadLicense and loadLicenseFile
 * read the whole file and pass it to parseLicenseData or parseLicenseEntries, which decode it
 * through decodeBytes, verify two embedded digests and split it into integer-keyed string entries;
 * entries 80, 112 and 113 are then tested against fixed values, dates and getNetworkTime.
 * isTrialExpired, getRemainingDays and showLicenseStatus work instead from
 * UndoRedoManager.indexLabels and GlobalKeyBinder.fallbackTime. The prompt dialogs lead into
 * showRegistrationDialog, which overwrites the license file and then calls startDelayedRefresh to
 * reload and update the status text. Every string literal passes through FileUtil.unmask before
 * use.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.widget.keyboard.GlobalKeyBinder;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.forms.AboutDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class LicenseManager {
	
	/**
	 * Set by showExpiryWarning on its first call and never cleared, so later license loads in the
	 * same run do not repeat its dialog.
	 */
	private static boolean dialogShown = false;
	
	/**
	 * Splits src into four bytes, most significant first; for example 258 gives {0,0,1,2}. The
	 * shift after masking sign-extends only for the top byte, and the cast to byte drops those
	 * extra bits.
	 */
	public static byte[] intToBytes( int src)  
	{  
	    byte[] b = new byte[4];  
	    b[0] = (byte) ((src & 0xFF000000) >> 24);  
	    b[1] = (byte) ((src & 0x00FF0000) >> 16);  
	    b[2] = (byte) ((src & 0x0000FF00) >> 8);  
	    b[3] = (byte) (src & 0x000000FF);  
	    
	    return b;
	}  
		  
	/** 
	* byte[]转int
	* @param bytes 需要转换成int的数组 
	* @return int值
	*/  
	public static int bytesToInt(byte[] bytes)  
	{  
		// Arrays longer than four bytes cannot fit in an int, so they yield -1; note that -1 is
		// also the real result for four 0xFF bytes.
		if(bytes.length > 4)
		{
			return -1;
		}
		
		int v = 0;
		
		int length = bytes.length;
		
	    for(int i=0;i<length;i++)
	    {
	    	// Each byte is read as unsigned 0..255 and shifted into place big-endian, so {1,2}
	    	// gives (1<<8)+2 = 258 and an empty array gives 0; for four-byte input this inverts
	    	// intToBytes.
	    	v=v+ ((bytes[i]>=0?bytes[i]:256+bytes[i])<<(length - i - 1)*8);
	    }
		
	    return v;
	}  

	/**
	 * Writes a new file to the same path that loadLicense and readStoredTime use, in the layout
	 * readStoredTime expects; any IOException is ignored, so a failed write is not reported.
	 */
	public static void writeLicenseFile()
	{
	    File lf = new File(GlobalEnv.getInstancePath(), FileUtil.unmask("vqlk~q|z-"));
	    try
	    {
			FileOutputStream fos = new FileOutputStream(lf);
			
			Random rm = new Random();
			
			/**
			 * 5 random bytes, 4 bytes padding size, padding,
			 * low and high words of the time, trailing padding
			 */
			
			byte[] dbs = new byte[5];
	    	
			rm.nextBytes(dbs);
			
			fos.write(dbs);
			
			// Padding length is 13..72, which keeps it under the 100-byte limit readStoredTime
			// enforces.
			int sizeOfRand =  rm.nextInt(60) + 13;
			
			fos.write(intToBytes(sizeOfRand));
			
	    	byte[] lonrand= new byte[sizeOfRand];

	    	rm.nextBytes(lonrand);
	    	
	    	fos.write(lonrand);
	 
	    	// The time is stored as two big-endian ints, low word first.
	    	long lTime = getNetworkTime();
	    	
			// Masking before the shift keeps the split exact: 0x1_0000_0002 gives high 1 and low
			// 2.
			int high = (int)((lTime & 0xFFFFFFFF00000000L)>>32);
			
			int low = (int)(lTime & 0xFFFFFFFFL);
	    	
	    	fos.write(intToBytes(low));
	    	
	    	fos.write(intToBytes(high));
	    	
	    	// Trailing padding of 11..70 random bytes follows; readStoredTime never reads it.
	    	int left = rm.nextInt(60) + 11;
	    	
	    	byte[] ls = new byte[left];
	    	
	    	rm.nextBytes(ls);
	    	
	    	fos.write(ls);
	    	
			fos.close();
			
	    } catch (IOException ioe)
	    {
	    	
	    }
	}
	
	/**
	 * Returns 0 when the file is absent. Otherwise it skips 5 bytes, reads the padding length,
	 * skips that padding, and rebuilds the long from the low word and then the high word; a
	 * padding length over 100 throws RuntimeException.
	 */
	public static long readStoredTime() throws Exception
	{
		long rt = 0;
		
	    File lf = new File(GlobalEnv.getInstancePath(), FileUtil.unmask("vqlk~q|z-"));
	    if(lf.exists()){
			FileInputStream fis = new FileInputStream(lf);
			
			byte[] secondary = new byte[4];
			
			fis.read(new byte[5]);
			
			fis.read(secondary);
			
			int length = bytesToInt(secondary);
			
			if(length > 100)
			{
				throw new RuntimeException();
			}
			
			fis.read(new byte[length]);
			
			fis.read(secondary);
			
			// Masking with 0xFFFFFFFFL undoes sign extension, so a stored low word of -1
			// contributes 4,294,967,295 instead of making the whole value negative.
			long low = (long)bytesToInt(secondary)& 0xFFFFFFFFL;
			
			fis.read(secondary);
			
			long high = (long)bytesToInt(secondary)& 0xFFFFFFFFL;
			
			fis.close();
			
			rt = (high << 32) | (low );
			
	    }
	    return rt;
	}
	
	/**
	 * Decodes content, then expects a 32-character hex digest at each end. The trailing one is
	 * compared with FileUtil.md5Hex over arguments 32 and length−64, the leading one with
	 * arguments 32 and length−32. Either mismatch throws RuntimeException. Input that decodes to
	 * fewer than 32 bytes, including the empty array decodeBytes returns on failure, throws from
	 * the String constructor.
	 */
	private static Map<Integer, String> parseLicenseData(String content) throws Exception
	{
	    Map<Integer,String> ld = new HashMap<Integer,String>();
	    
		byte[] barray = decodeBytes(content);
		
		String md5l = new String(barray, 0, 32);
		String md52 = new String(barray, barray.length - 32, 32);
		
		if(!FileUtil.md5Hex(barray, 32, barray.length - 64).equalsIgnoreCase(md52))
		{
			throw new RuntimeException();
		}
		
		if(!FileUtil.md5Hex(barray, 32, barray.length - 32).equalsIgnoreCase(md5l))
		{
			throw new RuntimeException();
		}

	    // Between the digests lie records of one key byte, one length byte, and that many bytes of
	    // encoded text, each value decoded again by decodeBytes. Example: bytes 80, 4, then four
	    // encoded bytes store entry 80 and advance i by 6. Key bytes above 127 become negative
	    // keys, a repeated key keeps the last value, and a length that runs past the array end
	    // throws.
	    for(int i=32;i<barray.length -32;)
	    {
	    	int k = barray[i];
	    	int lk = barray[i+1];
	    	
	    	// The length byte is read as unsigned, so lengths 0..255 are possible.
	    	if(lk < 0)
	    	{
	    		lk = 256+lk;
	    	}
	    	
	    	byte[] bv = decodeBytes(new String(barray, i+2, lk));
	    	String value = new String(bv);
	    	ld.put(Integer.valueOf(k), value);
	    	
	    	i+=lk+2;
	    }
	    return ld;
	}

    /**
     * Same as loadLicense(false), so no warning dialog is shown on rejection.
     */
    public static Map<Integer,String> loadLicense() throws Exception
    {
    	return loadLicense(false);
    }
    
	/**
	 * Returns null when the file is missing or any check rejects it, and the parsed map otherwise.
	 * When userInitiative is true, a rejection also shows a warning whose text is chosen by the
	 * failing check. Exceptions from reading or parsing propagate to the caller.
	 */
	public static Map<Integer,String> loadLicense(boolean userInitiative) throws Exception
    {
	    File lf = new File(GlobalEnv.getInstancePath(), FileUtil.unmask("vqlk~q|z-"));
	    Map<Integer,String> ld = null;
	    String msg = null;
	    String title = null;
	    if(lf.exists())
	    {
			FileInputStream fis = new FileInputStream(lf);
			// The whole file is read in one call into a buffer sized from File.length, then turned
			// into a String with the platform default charset before decoding.
			byte[] buffer = new byte[(int) lf.length()];
			
			fis.read(buffer);
			
			fis.close();
			
			final String content = new String(buffer);
			
			ld = parseLicenseData(content);
			
			boolean isInvalid = false;
			
	    	if(ld != null)
	    	{
	    		// Entry 80 must match a fixed string, ignoring case; a mismatch rejects the
	    		// license and skips the later checks.
	    		if(!ld.get(80).equalsIgnoreCase(FileUtil.unmask("YpmzJV")))
	    		{
	    			ld = null;
	    			isInvalid = true;
	    			msg = FileUtil.unmask("Kwz?sv|zqlz?tzf?vl?qpk?ypm?kwvl?omp{j|k1");
	    			title = FileUtil.unmask("Sv|zqlz?Vq|pmmz|k");
	    		}
	
	    		if(!isInvalid)
	    		{
	    			// Entry 112 is a number compared with values in seconds below; if it is
	    			// absent, the license is rejected.
	    			String dayForLicense = ld.get(112);
	    			
	    			if(dayForLicense != null)
	    			{
	    				try
		    			{
			    			long rk = Long.parseLong(dayForLicense);

			    			String internalDate = "2018-04-14 09:37:42";
			    			// The age check runs only when the built-in date string does not start
			    			// with @.
			    			if(internalDate != null && !internalDate.startsWith("@"))
			    			{
				    			// Rejects the license when the built-in date, converted to
				    			// seconds, is more than 31,600,000 past entry 112.
				    			if(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(internalDate).getTime()/1000 - rk > 31600000L)
				    			{
				    				ld = null;
					    			isInvalid = true;
	
	    							title = FileUtil.unmask("Ps{?Sv|zqlz");
	    				    		msg = FileUtil.unmask("Kwz?sv|zqlz?vl?kpp?ps{?kp?}z?jlz{?pq?kwvl?izmlvpq1");
				    			}
				    			else
				    			{
					    			// Otherwise, once more than 30,240,000 seconds have passed
					    			// since entry 112, the remaining days are 365 minus the
					    			// elapsed days, rounded up. At 30,240,001 seconds elapsed this
					    			// gives ceil(365 − 350.00001) = 15. showExpiryWarning shows at
					    			// most one dialog per run.
					    			long t = System.currentTimeMillis()/1000;

					    			if(t - rk > 30240000l)
					    			{
					    				int daysLeft = (int)Math.ceil(365.0 - (double)(t - rk)/(3600*24));
					    				
					    				showExpiryWarning(daysLeft);
					    			}
					    			
				    			}
			    			}
		    			} catch(RuntimeException re)
		    			{
		    				// A non-numeric entry 112 reaches this handler through
		    				// NumberFormatException and rejects the license. A ParseException from
		    				// the date is a checked exception, so it propagates instead.
		    				ld = null;
			    			isInvalid = true;

		    				title = FileUtil.unmask("]~{?Sv|zqlz");
		    				msg = FileUtil.unmask("Sv|zqlz?|wz|t?y~vsz{"); 
		    			}
	    			}
	    			else
	    			{
	    				ld = null;
		    			isInvalid = true;
	    				
	    				title = FileUtil.unmask("]~{?Sv|zqlz");
	    				msg = FileUtil.unmask("Sv|zqlz?w~l?vq|pmmz|k?vqypmr~kvpq1"); 
	    			}
	    		}
	    		
	    		if(!isInvalid)
	    		{
	    			// Entry 113 is compared with getNetworkTime(). When it is exceeded, only the
	    			// warning text and flag are set; ld stays as parsed, so the caller still
	    			// receives the map.
	    			String groupDays = ld.get(113);
	    			
	    			if(groupDays != null)
	    			{
	    				long gre = Long.parseLong(groupDays);
	    				if(getNetworkTime() > gre)
	    				{
	    					isInvalid = true;
	    					msg = FileUtil.unmask("Kwz?sv|zqlz?tzf?vl?zgovmz{1");
	    					title = FileUtil.unmask("Sv|zqlz?Zgovmz{");
	    				}
	    			}
	    		}
	    		
	    		if(isInvalid && userInitiative)
	    		{
	    			JOptionPane.showMessageDialog(MainApp.mainFrame, msg, title, JOptionPane.WARNING_MESSAGE);
	    		}
	    	}
	    }
	    return ld;
    }
	
	/**
	 * Shows the renewal dialog at most once per process, because dialogShown is set before the
	 * dialog appears. A daysLeft of zero or less picks a fixed text; otherwise the count is
	 * inserted between two text pieces. Choosing the first option opens a fixed URL through
	 * UrlAccess.
	 */
	public static void showExpiryWarning(int daysLeft)
	{
		if(dialogShown)
		{
			return;
		}
		
		dialogShown = true;
		
		String content;
		
		if(daysLeft <= 0)
		{
			content = FileUtil.unmask("Fpjm?~qqj~s?lpykh~mz?joxm~{z?lzmiv|z?w~l?}zzq?zgovmz{1\u0015");
		}
		else
		{
			content = FileUtil.unmask("Fpjm?~qqj~s?lpykh~mz?joxm~{z?lzmiv|z?hvss?zgovmz?vq?") + daysLeft+
			FileUtil.unmask("?{~fl1\u0015");
		}
		
		String txt2 = FileUtil.unmask("Fpj?|~q?zvkwzm?|pqkvqjz?jlvqx?YpmzJV?hvkwpjk?yjkjmz?joxm~{zl3\u0015pm?mzqzh?fpjm?sv|zqlz?kp?xzk?~qpkwzm?fz~m8l?joxm~{z?lzmiv|z1");
		
		String title = FileUtil.unmask("Mzqzh~s?Mzrvq{zm");
		
		Object[] options = { FileUtil.unmask("Mzqzh?Sv|zqlz111"), FileUtil.unmask("V?Tqph") };

		int r = JOptionPane.showOptionDialog(MainApp.mainFrame, content + txt2, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,     //do not use a custom Icon
				options,  //the titles of buttons
				options[0]); //default button title
	
		if(r == JOptionPane.YES_OPTION){
			UrlAccess.visitURL(FileUtil.unmask("wkko%00hhh1ypmzjv1|pr0rvl|0joxm~{z@sv|zqlz1wkr"));
		}
		
		return;
	}
	
	/**
	 * Builds a status string and passes it to showStatusMessage. When UndoRedoManager.indexLabels
	 * exists and isTrialExpired is false, it appends entry 96 and a count from entry 97, with
	 * singular wording when that entry is "1"; otherwise it appends a fixed suffix. indexLabels is
	 * tested before isTrialExpired reloads the key map.
	 */
	public static void showLicenseStatus()
	{
		if(UndoRedoManager.indexLabels != null && !isTrialExpired())
    	{
	    	String daysL = UndoRedoManager.indexLabels.get(97);
	    	
	    	String days = "";
	    	if(daysL.equals("1"))
	    	{
	    		days = FileUtil.unmask("Lvqxsz?Jlzm");
	    	}
	    	else
	    	{
	    		days = daysL + FileUtil.unmask("?Jlzml");
	    	}
	    	
	    	showStatusMessage(MainApp.mainFrame.getAppTitle() + FileUtil.unmask("?2?Sv|zqlz{?kp%?") + UndoRedoManager.indexLabels.get(96)
	    	+ " (" + days + ")");
    	}
		else
		{
			showStatusMessage(MainApp.mainFrame.getAppTitle() + FileUtil.unmask("?2?Zi~sj~kvpq?Izmlvpq"));
		}
	}
	
    /**
     * Returns false when no indexLabels map is loaded or when entry 64 contains a fixed substring.
     * It returns true otherwise, including when entry 64 is absent.
     */
    public static boolean isUnrestricted()
    {
    	if(UndoRedoManager.indexLabels == null)
    	{
    		return false;
    	}
    	
    	String gn = UndoRedoManager.indexLabels.get(64);
    	
    	if(gn != null && gn.contains(FileUtil.unmask(",/?{~f")))
    	{
    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * With indexLabels loaded, the trial is expired when getNetworkTime() has passed entry 113; a
     * missing entry 113 never expires, and a non-numeric one throws NumberFormatException. Without
     * indexLabels, the time must lie 0..1,296,000 (81·125·2^7) after GlobalKeyBinder.fallbackTime.
     * For example, with fallbackTime 1,000,000, times 1,000,000 through 2,296,000 are valid, while
     * 2,296,001 or anything below 1,000,000 counts as expired.
     */
    public static boolean isTrialExpired()
    {
    	GlobalKeyBinder.loadKeyMap();
    	
    	long t = getNetworkTime();
    	
    	if(UndoRedoManager.indexLabels != null)
    	{
	    	String dayString = UndoRedoManager.indexLabels.get(113);
	    	
	    	if(dayString == null)
	    	{
	    		return false;
	    	}
	    		    	
	    	long d = Long.parseLong(dayString);
	    	    	
	    	if(t > d)
	    	{
	    		return true;
	    	}
	    	
	    	return false;
    	}
    	else
    	{
    		if(t - GlobalKeyBinder.fallbackTime >= 0 && (t - 
    				GlobalKeyBinder.fallbackTime <= (81l*125l<<7)))
    		{
    			return false;
    		}
    		else
    		{
    			return true;
    		}
    	}
    }
    
    /**
     * Returns 0 whenever indexLabels is loaded. Otherwise it takes fallbackTime + 1,296,000
     * ((15·675<<2)<<5, the same window isTrialExpired uses) minus the current time, divides by
     * 86,400, and rounds up on a positive remainder: 86,401 gives 2 and 86,400 gives 1. Java
     * division truncates toward zero and negative remainders skip the increment, so −100 gives 0
     * and −86,401 gives −1.
     */
    public static int getRemainingDays()
    {
    	GlobalKeyBinder.loadKeyMap();
    	
    	long t = getNetworkTime();
    	
    	if(UndoRedoManager.indexLabels != null)
    	{
    		return 0;
    	}
    	else
    	{
    		long d = GlobalKeyBinder.fallbackTime + ((15L * 675L << 2) << 5) - t;
    		
    		long left = (d) / (3600l*24l);
    		
    		int r = (int)left;
    		
    		if(d % (3600l*24l) > 0)
    		{
    			r++;
    		}
    		
    		return r;    			
    	}
    }
    
    /**
     * Gets the time by invoking a static no-argument method, found by reflection on a class named
     * through FileUtil.unmask. If the lookup or call fails, Long.MAX_VALUE is kept. After division
     * this gives 9,223,372,036,854,775, which makes the entry-113 and fallback-window comparisons
     * treat the time as passed.
     */
    public static long getNetworkTime()
    {
        long t = Long.MAX_VALUE;
        try
        {
            Class nt = Class.forName(FileUtil.unmask("u~i~1s~qx1Lflkzr"));
            
            t = (Long)nt.getMethod(FileUtil.unmask("|jmmzqkKvrzRvssvl")).invoke(null);
        } catch (Exception e)
        {

        }
        
        // The chained integer divisions by 5·2·5·4·5 equal one floor division by 1000 for
        // non-negative t.
        return (t/5/(1 << 1)/5/(1 << 2)/5);
    }
	
	/**
	 * Calls a one-String method, found by reflection, on MainApp.mainFrame; any failure, including
	 * a missing method, is silently ignored.
	 */
	public static void showStatusMessage(String msg)
	{
        try
        {
            Class creCI = Class.forName(FileUtil.unmask("u~i~g1lhvqx1UYm~rz"));

            creCI.getMethod(FileUtil.unmask("lzkKvksz"), String.class).invoke(MainApp.mainFrame, msg);
        } catch (Exception e)
        {

        }
	}
	
    /**
     * Invokes a static method that takes a String on a class loaded by reflection, and returns its
     * byte array. Any failure yields an empty array, which makes both parsers throw.
     */
    public static byte[] decodeBytes(String content)
    {
        byte[] la = new byte[0];
        try
        {
            Class cld = Class.forName(FileUtil.unmask("|pr1ljq1pmx1~o~|wz1gzm|zl1vqkzmq~s1vros1{i1jkvs1]~lz)+"));

            la = (byte[])cld.getMethod(FileUtil.unmask("{z|p{z"), String.class).invoke(null, content);
        } catch (Exception e)
        {

        }
        return la;
    }
    
	/**
	 * The HTML text has a __x__ placeholder that is filled with getRemainingDays(); replaceFirst
	 * treats it as a regex, which matches literally here. The first button opens
	 * showRegistrationDialog, the second opens the help URL, and Cancel or closing the dialog does
	 * nothing.
	 */
	public static void showExpirationNotice()
	{
		String title = FileUtil.unmask("Zi~sj~kvpq?Izmlvpq");
		
		String content = FileUtil.unmask("#wkrs!#o!Kw~qtl?ypm?kmfvqx?YpmzJV>#0o!#o!Kwvl?zi~sj~kvpq?izmlvpq?hvss?}z?zgovmz{?vq?#}!#ypqk?|pspm\"8<))////8!@@g@@?{~fl#0ypqk!#0}!3?~q{?lprz?yz~kjmzl?hvss?}z?{vl~}sz{?~ykzm?kwz?kmv~s?zgovmz{1#0o!#o!Vy?fpj?svtz?YpmzJV3?osz~lz?|pqlv{zm?#}!#ypqk?|pspm\"8<//))//8!mzxvlkzm#0ypqk!#0}!?kp?xzk?svyzkvrz?jl~xz?sv|zqlz?~q{?.?fz~m?ymzz?joxm~{z1#0o!#0wkrs!");
		
		content = content.replaceFirst("__x__", String.valueOf(getRemainingDays()));
		
		Object[] options = { FileUtil.unmask("Vqojk?Sv|zqlz?Tzf111"), FileUtil.unmask("Mzxvlkzm"), FileUtil.unmask("\\~q|zs") };

		int r = JOptionPane.showOptionDialog(MainApp.mainFrame, content, title,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null,     //do not use a custom Icon
				options,  //the titles of buttons
				options[0]); //default button title
	
		if(r == JOptionPane.YES_OPTION){
			showRegistrationDialog();
			return;
		}
		else if(r == JOptionPane.NO_OPTION)
		{
			 UrlAccess.visitURL(AboutDialog.getHelpUrl());
		}
	}
	
	/**
	 * Same three-button flow as showExpirationNotice, with fixed text and a link button that opens
	 * the privacy URL. Passing an Object array makes JOptionPane stack the text above the panel.
	 */
	public static void showRenewalPrompt()
	{
		String title = FileUtil.unmask("Kmv~s?Zgovmz{");
		
		String content = FileUtil.unmask("#wkrs!#o!Kw~qtl?ypm?kmfvqx?YpmzJV>9q}lo$9q}lo$Fpjm?zi~sj~kvpq?izmlvpq?w~l?}zzq?#}!#ypqk?|pspm\"8<))////8!zgovmz{#0ypqk!#0}!1#0o!#o!Vy?fpj?svtz?YpmzJV3?osz~lz?|pqlv{zm?#}!#ypqk?|pspm\"8<//))//8!mzxvlkzm#0ypqk!#0}!?kp?xzk?svyzkvrz?jl~xz?sv|zqlz?~q{?.?fz~m?ymzz?joxm~{z1#0o!#0wkrs!");

		HyperLinkButton jbp = new HyperLinkButton(FileUtil.unmask("Qpk?mz~{f?kp?mzxvlkzm?fzk "));
		
		jbp.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				UrlAccess.visitURL(AboutDialog.getPrivacyUrl());
			}
		});
		
		JPanel jpp = new JPanel(new BorderLayout());
		
		jpp.add(jbp, BorderLayout.WEST);
		
		Object[] options = { FileUtil.unmask("Vqojk?Sv|zqlz?Tzf111"), FileUtil.unmask("Mzxvlkzm"), FileUtil.unmask("\\~q|zs") };

		int r = JOptionPane.showOptionDialog(MainApp.mainFrame, new Object[]{content, jpp}, title,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null,     //do not use a custom Icon
				options,  //the titles of buttons
				options[0]); //default button title
	
		if(r == JOptionPane.YES_OPTION){
			showRegistrationDialog();
			return;
		}
		else if(r == JOptionPane.NO_OPTION)
		{
			 UrlAccess.visitURL(AboutDialog.getHelpUrl());
		}
	}
	
	/**
	 * Like showRenewalPrompt, but the link is added only when the trial has expired or at most 5
	 * days remain; otherwise the panel is shown empty. Both of those checks reload the key map.
	 */
	public static void showActivationPrompt()
	{
		String title = FileUtil.unmask("^|kvi~kvpq?Mznjvmz{");
		
		String content = FileUtil.unmask("#wkrs!#o!Kwvl?yz~kjmz?vl?pqsf?~i~vs~}sz?vq?kwz?~|kvi~kz{?izmlvpq1#0o!#o!Osz~lz?#}!#ypqk?|pspm\"8<//))//8!mzxvlkzm#0ypqk!#0}!?YpmzJV?kp?xzk?kwz?sv|zqlz?tzf1#0o!#o!Vy?fpj?w~iz?kwz?sv|zqlz?tzf?~smz~{f3?osz~lz?vqojk?vk?kp?#}!#ypqk?|pspm\"8<//))//8!~|kvi~kz#0ypqk!#0}!?kwz?lpykh~mz1#0o!#0wkrs!");

		HyperLinkButton jbp = new HyperLinkButton(FileUtil.unmask("Qpk?mz~{f?kp?mzxvlkzm?fzk "));
		
		jbp.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				UrlAccess.visitURL(AboutDialog.getPrivacyUrl());
			}
		});
				
		JPanel jpp = new JPanel(new BorderLayout());
		
		if(isTrialExpired() || getRemainingDays() <= 5)
		{
			jpp.add(jbp, BorderLayout.WEST);
		}
		
		Object[] options = { FileUtil.unmask("Vqojk?Sv|zqlz?Tzf111"), FileUtil.unmask("Mzxvlkzm"), FileUtil.unmask("\\~q|zs") };

		int r = JOptionPane.showOptionDialog(MainApp.mainFrame, new Object[]{content, jpp}, title,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null,     //do not use a custom Icon
				options,  //the titles of buttons
				options[0]); //default button title
	
		if(r == JOptionPane.YES_OPTION){
			showRegistrationDialog();
			return;
		}
		else if(r == JOptionPane.NO_OPTION)
		{
			 UrlAccess.visitURL(AboutDialog.getHelpUrl());
		}
	}
	
	/**
	 * Builds a modal dialog with two ways to supply a license: pasting text into the area, or
	 * choosing a file. setVisible(true) at the end blocks until the jca handler hides the dialog
	 * or the user closes it. Activation replaces the license file and then schedules
	 * startDelayedRefresh.
	 */
	public static void showRegistrationDialog()
	{
		JDialog registryDialog = new JDialog(MainApp.mainFrame);
		registryDialog.setTitle(FileUtil.unmask("^|kvi~kz?Lpykh~mz"));
		registryDialog.setModal(true);
		
		JPanel rdp = new JPanel();
		
		registryDialog.setContentPane(rdp);
		
		GridBagLayout thisLayout = new GridBagLayout();
		// The six rows hold: the key radio; the text area spanning both columns; the file radio;
		// path field jf with button jb; a separator; link jbl with button jca. The columns are 270
		// and 100 pixels wide.
		thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0};
		thisLayout.rowHeights = new int[] {30, 80, 30, 30, 16, 40};
		thisLayout.columnWeights = new double[] {0.0, 0.0};
		thisLayout.columnWidths = new int[] {270, 100};
		rdp.setLayout(thisLayout);

		final JRadioButton jrc = new JRadioButton();
		jrc.setText(FileUtil.unmask("^|kvi~kz?hvkw?Sv|zqlz?Tzf"));
		jrc.setSelected(true);   
		rdp.add(jrc, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
	
		final JRadioButton jrv = new JRadioButton();
		jrv.setText(FileUtil.unmask("^|kvi~kz?hvkw?Sv|zqlz?Tzf?Yvsz"));
		rdp.add(jrv, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		
		final JTextArea jk = new JTextArea();
		jk.setLineWrap(true);
		
		final JScrollPane jks = new JScrollPane(jk);
		rdp.add(jks, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
	
		final JTextField jf = new JTextField();
		// The path field is never editable and is filled only by the file chooser. It starts
		// disabled because the key radio begins selected.
		jf.setEditable(false);
		jf.setEnabled(false);
		rdp.add(jf, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		
		final JButton jb = new JButton();
		jb.setEnabled(false);
		rdp.add(jb, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		jb.setText(FileUtil.unmask("]mphlz111"));
		
		JSeparator jrs = new JSeparator();
		rdp.add(jrs, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		
		final JButton jbl = new HyperLinkButton();
		jbl.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		rdp.add(jbl, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		jbl.setText(FileUtil.unmask("Qzz{?~?Sv|zqlz "));
		
		JButton jca = new JButton();
		jca.setIcon(GlobalEnv.getImageIcon(FileUtil.unmask("~|kvi~kz@tzf1oqx")));
		rdp.add(jca, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		jca.setText(FileUtil.unmask("^|kvi~kz"));
		
		ButtonGroup jbg = new ButtonGroup();
		jbg.add(jrc);
		jbg.add(jrv);
		
	    // A single right-click on the text area shows a one-item popup that pastes the clipboard
	    // into it.
	    jk.addMouseListener(new MouseAdapter() {  
	    	  
		    @Override  
		    public void mouseClicked(MouseEvent e) {  
		     if(e.getButton()==MouseEvent.BUTTON3&&e.getClickCount()==1){//判断是否为右键   
		       //创建弹出式菜单
		       final JPopupMenu popupMenu=new JPopupMenu();
		       //创建菜单选项
		       JMenuItem jmi=new JMenuItem(FileUtil.unmask("O~lkz?ympr?\\svo}p~m{"));
		       //创建监听器  
		       jmi.addActionListener(new ActionListener() {  
		        public void actionPerformed(ActionEvent e) {  
		         //从系统剪切板粘贴  
		         jk.requestFocus();
		         jk.paste();
		        }  
		       });    
		       popupMenu.add(jmi);
		       //设置弹出菜单显示的位置  
		       popupMenu.show(jk, e.getX(), e.getY());   
		     }  

		    } 
		    
	    });
	    
		// Both radio listeners apply the same rule, so the selected mode's inputs are enabled and
		// the other mode's are disabled; the ButtonGroup ensures exactly one radio is selected.
		jrc.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				jk.setEnabled(jrc.isSelected());
				jks.setEnabled(jrc.isSelected());
				
				jf.setEnabled(jrv.isSelected());
				jb.setEnabled(jrv.isSelected());
			}
		});
		
		jrv.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				jk.setEnabled(jrc.isSelected());
				jks.setEnabled(jrc.isSelected());
				
				jf.setEnabled(jrv.isSelected());
				jb.setEnabled(jrv.isSelected());
			}
			
		});
		
		jbl.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				UrlAccess.visitURL(AboutDialog.getHelpUrl());
			}
			
		});
		
		// Opens a single-file chooser whose filter accepts directories, so the user can navigate,
		// and files with one extension compared ignoring case. Approving a file copies its
		// absolute path into jf.
		jb.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser dc = new JFileChooser();
				dc.setFileView(new SmartFileChooser.SmartFileView());
				dc.setMultiSelectionEnabled(false);
				dc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				dc.setFileFilter(new FileFilter() {

					public boolean accept(File f) {
				        if (f.isDirectory()) {
				            return true;
				        }

				        String extension = FileUtil.getExtension(f);
				        
				        if (extension.equalsIgnoreCase(FileUtil.unmask("kgk"))) {
				                return true;
				            } else {
				                return false;
				            }
					}

					public String getDescription() {
						
						return FileUtil.unmask("YpmzJV?Sv|zqlz?Tzf?Yvsz?751kgk6");
					}
					
				});

				int rv = dc.showOpenDialog(MainApp.mainFrame);

				if (rv == JFileChooser.APPROVE_OPTION) {
					jf.setText(dc.getSelectedFile().getAbsolutePath()); 
				}
			}
		});
		
		jca.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// Empty or whitespace-only input in the active mode shows a warning and stops
				// before anything is written.
				if(jrc.isSelected())
				{
					String sa = FileUtil.unmask("Osz~lz?vqojk?kwz?sv|zqlz?tzf1");
					
					String st = FileUtil.unmask("Mzrvq{");;

					if(jk.getText().trim().length() == 0)
					{
						JOptionPane.showMessageDialog(MainApp.mainFrame, sa, st, JOptionPane.WARNING_MESSAGE);
						
						return;
					}
				}else{
					if(jf.getText().trim().length() == 0)
					{
						String sa = FileUtil.unmask("Osz~lz?loz|vyf?~?sv|zqlz?tzf?yvsz1");
						
						String st = FileUtil.unmask("Mzrvq{");;

						JOptionPane.showMessageDialog(MainApp.mainFrame, sa, st, JOptionPane.WARNING_MESSAGE);
						
						return;
					}
				}
				
				// The user is asked to confirm replacing the license only while the trial has not
				// expired. Only an explicit No aborts, so closing the confirm box still proceeds.
				if(!isTrialExpired())
				{
					String sa = FileUtil.unmask("Sv|zqlz?vqypmr~kvpq?hvss?}z?jo{~kz{3?|pqkvqjz ");
					
					String st = FileUtil.unmask("Osz~lz?\\pqyvmr");;
					
					int i = JOptionPane.showConfirmDialog(MainApp.mainFrame, sa, st, JOptionPane.YES_NO_OPTION);
					
					if(i == JOptionPane.NO_OPTION)
					{
						return;
					}
				}
				
				File lf = new File(GlobalEnv.getInstancePath(), FileUtil.unmask("vqlk~q|z-"));
				
				// Pasted text is written with the platform default charset, and write errors are
				// ignored. In file mode, FileUtil.copyFile copies the chosen file over the license
				// path.
				if(jrc.isSelected())
				{
					try{
						FileOutputStream fos = new FileOutputStream(lf);
						
						fos.write(jk.getText().getBytes());
						
						fos.flush();
						
						fos.close();
					}catch(Exception e){}
				}else{
					FileUtil.copyFile(jf.getText(), lf.getAbsolutePath());
				}
				
				// The refresh runs on a background thread after 2 s, so the dialog hides without
				// waiting for the reload.
				startDelayedRefresh();
				
				registryDialog.setVisible(false);
			}
			
		});
		
		registryDialog.pack();
		registryDialog.setResizable(false);
		
		registryDialog.setLocationRelativeTo(MainApp.mainFrame);
		
		registryDialog.setVisible(true);
		
		return;
	}
	
	/**
	 * Starts a daemon thread that waits 2000 ms, calls GlobalKeyBinder.loadKeyMap(true), then
	 * calls showLicenseStatus; all exceptions, including interruption, are swallowed.
	 */
	public static void startDelayedRefresh()
	{
		new Thread(){
			public void run(){
				try{
					Thread.sleep(2000);

					GlobalKeyBinder.loadKeyMap(true);
					
					showLicenseStatus();

				}catch(Exception e){}
			}
			// setDaemon must be called before super.start(), because Thread rejects it on a
			// started thread. Overriding start keeps that order, and the daemon flag lets the JVM
			// exit without waiting for this thread.
			public synchronized void start(){
				this.setDaemon(true);
				
				super.start();
			}
		}.start();
	}
	
	/**
	 * Maps three fixed codes to actions and returns true for them, and false for anything else,
	 * including null. The first code only warns. The second shows an error, disposes the main
	 * frame and exits at once. The third returns immediately but exits after a random delay.
	 */
	public static boolean handleExitCode(String code)
	{
		if(FileUtil.unmask("}.").equals(code))
		{
			JOptionPane.showMessageDialog(MainApp.mainFrame, 
					FileUtil.unmask("Fpjm?sv|zqlz?w~l?}zzq?ljlozq{z{3?osz~lz?|pqk~|k?jl%?sv|zqlz_ypmzjv1|pr"), FileUtil.unmask("Sv|zqlz?Ljlozq{z{"), JOptionPane.WARNING_MESSAGE);
			return true;
		}
		else if(FileUtil.unmask("}-").equals(code))
		{
			JOptionPane.showMessageDialog(MainApp.mainFrame, 
					FileUtil.unmask("Fpjm?sv|zqlz?w~l?}zzq?sp|tz{3?osz~lz?|pqk~|k?jl%?sv|zqlz_ypmzjv1|pr"), FileUtil.unmask("Sv|zqlz?Sp|tz{"), JOptionPane.ERROR_MESSAGE);
			MainApp.mainFrame.dispose();
			System.exit(0);
			return true;
		}
		else if(FileUtil.unmask("},").equals(code))
		{
			ThreadUtil.invokeInNonEDT(new Runnable(){
				public void run() {
					try
					{
						// The delay is (8 + 0..7) << 10 ms, that is 8,192 to 15,360 ms. An
						// interrupt cuts the wait short, and the exit still happens.
						int bound = 8;
						
						Thread.sleep((bound + new Random().nextInt(bound))<<10);
					} catch (InterruptedException e)
					{
						
					}
					MainApp.mainFrame.dispose();
					System.exit(0);
				}				
			});
			return true;
		}
		return false;
	}

    /**
     * Same layout and digest checks as parseLicenseData; loadLicenseFile uses this one.
     */
    private static Map<Integer, String> parseLicenseEntries(String content) throws Exception {
        Map<Integer,String> ld = new HashMap<>();

        byte[] barray = decodeBytes(content);

        String md5l = new String(barray, 0, 32);
        String md52 = new String(barray, barray.length - 32, 32);

        if(!FileUtil.md5Hex(barray, 32, barray.length - 64).equalsIgnoreCase(md52))
        {
            throw new RuntimeException();
        }

        if(!FileUtil.md5Hex(barray, 32, barray.length - 32).equalsIgnoreCase(md5l))
        {
            throw new RuntimeException();
        }

        for(int i=32;i<barray.length -32;)
        {
            int k = barray[i];
            int lk = barray[i+1];

            if(lk < 0)
            {
                lk = 256+lk;
            }

            byte[] bv = decodeBytes(new String(barray, i+2, lk));
            String value = new String(bv);
            ld.put(Integer.valueOf(k), value);

            i+=lk+2;
        }
        return ld;
    }
	
	/**
	 * Variant of loadLicense for a file named by the caller. Entry 80 must equal lfName exactly,
	 * case included, and expireDate replaces the built-in date, parsed with a pattern from
	 * FileUtil.unmask. Rejections return a new empty map instead of null, so null means only that
	 * the file is missing. There is no entry-113 check and no expiry warning here.
	 */
	public static Map<Integer,String> loadLicenseFile(String lfName, String expireDate, boolean userInitiative)
			throws Exception
	{
		String dayCalculation = expireDate;

	    File lf = new File(GlobalEnv.getInstancePath(), lfName);
	    
	    Map ld = null;
	    
	    String msg = null;
	    String title = null;
	    
	    if(lf.exists())
	    {
			FileInputStream fis = new FileInputStream(lf);
			byte[] buffer = new byte[(int)lf.length()];
			
			fis.read(buffer);
			
			fis.close();
			
			final String content = new String(buffer);
			
			ld = parseLicenseEntries(content);
			
			boolean isInvalid = false;
			
	    	if(ld != null)
	    	{
	    		if(!ld.get(80).equals(lfName))
	    		{
	    			ld = new HashMap();
	    			isInvalid = true;
	    			msg = FileUtil.unmask("Kwz?sv|zqlz?tzf?vl?qpk?ypm?kwvl?osjxvq1");
	    			title = FileUtil.unmask("JV?Kwzrz?Z{vkpm%?Sv|zqlz?Vq|pmmz|k");
	    		}
	
	    		if(!isInvalid)
	    		{
	    			String dayForLicense = (String)ld.get(112);
	    			
	    			if(dayForLicense != null)
	    			{
	    				try
		    			{
			    			long rk = Long.parseLong(dayForLicense);

			    			String internalDate= dayCalculation;
			    			// A null expireDate, or one starting with @, skips the age check;
			    			// otherwise the same 31,600,000-second limit applies.
			    			if(internalDate != null && !internalDate.startsWith("@"))
			    			{
				    			if(new SimpleDateFormat(FileUtil.unmask("ffff2RR2{{?WW%rr%ll")).parse(dayCalculation).getTime()/1000 - rk > 31600000L)
				    			{
				    				ld = new HashMap();
					    			isInvalid = true;
	
	    							title = FileUtil.unmask("JV?Kwzrz?Z{vkpm%?Ps{?Sv|zqlz");
	    				    		msg = FileUtil.unmask("Kwz?sv|zqlz?vl?kpp?ps{?kp?}z?jlz{?pq?kwvl?izmlvpq1");
				    			}
				    			else
				    			{
					    			long t = System.currentTimeMillis()/1000;

					    			
					    			if(t - rk > 30240000l)
					    			{
					    			}
					    			
				    			}
			    			}
		    			} catch(RuntimeException re)
		    			{
		    				ld = new HashMap();
			    			isInvalid = true;

		    				title = FileUtil.unmask("JV?Kwzrz?Z{vkpm%?]~{?Sv|zqlz");
		    				msg = FileUtil.unmask("Sv|zqlz?|wz|t?y~vsz{"); 
		    			}
	    			}
	    			else
	    			{
	    				ld = new HashMap();
		    			isInvalid = true;
	    				
	    				title = FileUtil.unmask("JV?Kwzrz?Z{vkpm%?]~{?Sv|zqlz");
	    				msg = FileUtil.unmask("Sv|zqlz?w~l?vq|pmmz|k?vqypmr~kvpq1"); 
	    			}
	    		}
	    		
	    		if(userInitiative && isInvalid)
	    		{
	    			JOptionPane.showMessageDialog(MainApp.mainFrame, msg, title, JOptionPane.WARNING_MESSAGE);
	    		}
	    	}
	    }
	    return ld;
	}
}

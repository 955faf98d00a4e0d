/*
 * Decides which of the apps sharing one folder shows the charging lock screen, using marker
 * directories named after package names. checkIsNeedChargeLock scans the folder through
 * isOtherChargeLockOpened. When no installed other app holds a marker, it creates this app's own
 * marker and reports true. setChargeLockClosed removes this app's marker so another app can take
 * over. fileFolderPath picks the folder on its first successful call and caches it in
 * KFileFolderPath.
 */
package com.brinedor.chargeprotection.charing.locksceen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ChargeLockHelper {
	private static ChargeLockHelper chargeLockHelper=null;
	private boolean needChargeLock=false;
	private String KFolderName=".brinedor_charge";
	/**
	 * Set by the first successful fileFolderPath call and reused afterwards, so the folder choice
	 * stays fixed for the life of the process.
	 */
	private String KFileFolderPath=null;
	
	public static ChargeLockHelper getInstance()
	{
		if(chargeLockHelper==null)
			chargeLockHelper=new ChargeLockHelper();
		
		return chargeLockHelper;
	}
	
	
	

	public boolean checkIsNeedChargeLock(Context context)
	{
		// Stays true if anything below throws, so a failure counts as needing the lock.
		boolean need=true;
		try {
			if(isOtherChargeLockOpened(context))
			{
				needChargeLock=false;
			}else{
				needChargeLock=true;
				// Claiming is a side effect of the check. A second call in a row also returns
				// true, because its scan finds this app's own marker, unless another app's marker
				// appeared in between.
				setChargeLockOpened(context);
			}
			need=needChargeLock;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ttt", "e.getMessage()7="+e.getMessage());
		}
		
		
		
		return need;
	}
	

	public void setChargeLockClosed(Context context)
	{
		try {
			Log.i("ttt", "context.getPackageName2()="+context.getPackageName());
			File file = new File(fileFolderPath(context),context.getPackageName());
			Log.i("ttt", "file.exists2()="+file.exists());
			Log.i("ttt", "file.isDirectory2()="+file.isDirectory());
			// Recursive delete is needed because File.delete removes only empty directories.
			if(file.isDirectory()&&file.exists())
				delete(file);
			System.gc ();
			Log.i("ttt", "after gc");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ttt", "e.getMessage()245="+e.getMessage());
		}
	}
	private void setChargeLockOpened(Context context) {
		try {
			Log.i("ttt", "context.getPackageName()="+context.getPackageName());
			// A directory named after this package marks its lock screen as active
			File file = new File(fileFolderPath(context), context.getPackageName());
			Log.i("ttt", "file.exists()="+file.exists());
			if(!file.exists())
			{
				file.mkdirs();
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ttt", "e.getMessage()45="+e.getMessage());
		}

	}
	private boolean isOtherChargeLockOpened(Context context) {
		boolean isOpened=true;

		try {
			String[] arr = new File(fileFolderPath(context)).list();
			Log.i("ttt", "arr="+arr);
			// A missing or empty folder means no app holds the lock.
			if(arr!=null&&arr.length!=0)
			{
				Log.i("ttt", "arr.length="+arr.length);
				for(int i=0;i<arr.length;i++)
				{
					String  apkName=arr[i];
					File f = new File(fileFolderPath(context),apkName);
					// Plain files are never markers, so they are deleted and skipped.
					if(f.exists()&f.isFile())
					{
						f.delete();
						continue;
					}
					Log.i("ttt", "arr.length2="+arr.length);
					// The first installed directory decides. An installed other package wins. An
					// uninstalled one has its marker removed and the scan goes on. This app's own
					// marker means it already holds the lock.
					if(f.isDirectory())
					{
							Log.i("ttt", "apkName="+apkName);
							Log.i("ttt", "context.getPackageName()="+context.getPackageName());
							if(!apkName.equalsIgnoreCase(context.getPackageName()))
							{
								Log.i("ttt", "checkApkExist(context, apkName)="+checkApkExist(context, apkName));
								if(checkApkExist(context, apkName))
								{
									isOpened=true;
									break;
								}else{
									Log.i("ttt", "else=");
									if(f.exists())
									       f.delete();
									Log.i("ttt", "f.delete()");
									isOpened=false;
									continue;
								}
								
							}else{
								isOpened=false;
								break;
							}
					}
				}
			}else{
				isOpened=false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ttt", "getMessage="+e.getMessage());
		}
		
		return isOpened;
	}
	private String fileFolderPath(Context context) {
		 
		String fileFolderPath = null;		
	 	try {
	 		// With the path cached, the folder is only recreated if it was removed since.
	 		if((KFileFolderPath!=null&&KFileFolderPath.length()>0))
	 		{
	 			fileFolderPath=KFileFolderPath;
	 			File folder = new File(fileFolderPath);
	 			if(!folder.exists())
	 				folder.mkdirs();
	 		}else{
	 		 	
	 			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		     	
		     	if (sdCardExist) 
		     	{     
		     		// The folder sits under the public DCIM directory, so other apps using the
		     		// same folder name see the same markers.
		     		fileFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/"+KFolderName+"/";
		     		File folder = new File(fileFolderPath);
		 			if(!folder.exists())
		 				folder.mkdirs();
		     	}else{
		     		
		     		// Without mounted external storage, markers are kept in a directory inside
		     		// this app's own data area.
		     		File  folder = context.getDir("Download", 1);
		     		fileFolderPath=folder.getAbsolutePath();
		     		folder = new File(fileFolderPath);
		     		if(!folder.exists())
		     			folder.mkdirs();
		     	}
		     	KFileFolderPath=fileFolderPath;
		     	Log.i("ttt1", "KFileFolderPath="+KFileFolderPath);
	 		}
	 		
			 
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("ttt1", "e.getMessage()23="+e.getMessage());
			return null;
		}
		

		return fileFolderPath;
	}

	
	private boolean checkApkExist(Context context, String packageName) {
		// Null or empty names count as not installed, without asking PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		
		try {
			// GET_UNINSTALLED_PACKAGES also finds apps that were removed but kept their data, so
			// such an app still counts as present.
			context.getPackageManager().getApplicationInfo(
					packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			
			return false;
		}
	}
	private void delete( File f) {
	    try {
	        // Children go first, so a directory is empty by the time its own delete runs. Any
	        // exception, such as listFiles returning null, is logged and ends the walk at that
	        // level.
	        if (f.isDirectory()) {
	            for (File c : f.listFiles())
	                delete(c);
	        }
	        f.delete();
	    }catch (Exception e)
	    {
	    	Log.i("ttt", "e.getMessage()1245="+e.getMessage());
	    }
	    
	}
}

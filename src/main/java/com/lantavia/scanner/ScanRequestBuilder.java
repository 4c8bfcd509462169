package com.lantavia.scanner;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.bd.android.shared.BDHashing;
import com.bd.android.shared.BDLogging;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Generates the json or partial json needed to scan with the cloud servies</p>
 *<p> For each of the scan types there is a buildXXX method</p>
 *
 */
class ScanRequestBuilder {
	
	
	/**
	 * Constructs the m and h json fields from an apk
	 * @param appPath - the path to the apk
	 * @return - the json made up of the m and h json fields
	 */
	static JSONObject buildManifestJson (final String appPath, final String packageName) {
		
        InputStream is;
		JSONObject retval = null;
		JarFile jarFile = null;
		
		try {
			jarFile = new JarFile (appPath, false);
	        JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
	        
	        if (jarEntry != null)
	        {
	            is = jarFile.getInputStream(jarEntry);
	            retval = ManifestParser.parseManifest (appPath, is, packageName, false);
	        }
	        jarFile.close();
		}
		catch (ZipException e)
        {
            String errorStr = e.getMessage();
            if (errorStr == null)
            {
                retval = null;
            }
            else if( errorStr.contains("Duplicate entry name"))
            {
                retval = buildFileJson (appPath);
            }
            else 
            {
                retval = null;
                BDLogging.Log_ERROR_NO_STACKTRACE("ZipException in PackageAnalyzer - GetFilePackageMandHJSON : " + e.toString());
            }
        }
		catch (FileNotFoundException e) {
			retval = null;
		}
		catch (Exception e) {
			retval = null;
			BDLogging.Log_ERROR_NO_STACKTRACE("Error in PackageAnalyzer - GetFilePackageMandHJSON : " + e.toString());
		}
		finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				}
				catch (Exception e) {
				}
			}
		}
		
		return retval;
    
	}
	
	/**
	 * This method in case we cannot use the parser, the json creation will be done by this function
	 * @param appPath - the path to the apk
	 * @return - the json made up of the m and h json fields
	 */
    static JSONObject buildFileJson (final String appPath)
    {
		
        JSONObject fieldsObj = new JSONObject();
		final JSONObject jObj = new JSONObject();
		final JSONObject cObj = new JSONObject();
		final JSONObject fObj = new JSONObject();
		final JSONArray aArr = new JSONArray();
		final JSONArray pArr = new JSONArray();
		final JSONArray rArr = new JSONArray();
		final JSONArray sArr = new JSONArray();
		final JSONArray uArr = new JSONArray();
	
		try {
			fObj.putOpt("m", BDHashing.file_md5(appPath));
			
			jObj.putOpt("c", 0);
			jObj.putOpt("n", "null");
			jObj.putOpt("p", "null");
				
			cObj.putOpt("a", aArr);
			cObj.putOpt("p", pArr);
			cObj.putOpt("r", rArr);
			cObj.putOpt("s", sArr);
				
			jObj.putOpt("a", cObj);
			jObj.putOpt("u", uArr);
				
			fieldsObj.putOpt("m", jObj);
			fieldsObj.putOpt("h", fObj);
			fieldsObj.putOpt("l", 1);
			fieldsObj.putOpt("x", 1);
		}
		catch (Exception e1) {
			fieldsObj = null;
		}
		return fieldsObj;
    }

	/**
	 * Constructs the m and h json fields from a PackageInfo
	 * @param packageInfo - the package info from where we get informations
	 * @param md5 - the md5 hashing string
	 * @return - the json made up of the m and h json fields
	 */
	static JSONObject buildPackageJson (final PackageInfo packageInfo, final String md5) {
		
		if (packageInfo == null) {
			throw new InvalidParameterException();
		}
		
		JSONObject json = null;
		
		String value;

		try {
			json = new JSONObject(); // root
			final JSONObject innerJson = new JSONObject();
			innerJson.put("c", packageInfo.versionCode);
			innerJson.put("n", (packageInfo.versionName != null)? packageInfo.versionName : ""+packageInfo.versionCode);
			innerJson.put("p", packageInfo.packageName);
			final JSONObject compJson = new JSONObject();
			
			final LinkedList<String> usedNames = new LinkedList<String>();
			
			// activities
			JSONArray innerArray = new JSONArray();
			ActivityInfo activities[] = packageInfo.activities;
			if (activities != null) {
				for (ActivityInfo ai : activities) {
					if (ai != null) {
						if (ai.targetActivity != null) {
							if (ai.targetActivity.startsWith(packageInfo.packageName)) {
								value = ai.targetActivity.substring(packageInfo.packageName.length());
							}
							else {
								value = ai.targetActivity;
							}
						}
						else {
							if (ai.name.startsWith(packageInfo.packageName)) {
								value = ai.name.substring(packageInfo.packageName.length());
							}
							else {
								value = ai.name;
							}
						}
						
						if (!usedNames.contains(value)) {
							usedNames.add(value);
						}
					}
				}
			}
							
			// cleanup middle phase
			for (String s : usedNames) {
				innerArray.put(s);
			}
			usedNames.clear(); // reuse list
			
			compJson.put("a", innerArray);
			
			// providers
			innerArray = new JSONArray();
			final ProviderInfo providers[] = packageInfo.providers;
			if (providers != null) {
				for (ProviderInfo pi : providers) {
					if (pi != null) {
						if (pi.name.startsWith(packageInfo.packageName)) {
							value = pi.name.substring(packageInfo.packageName.length());
						}
						else {
							value = pi.name;
						}
						
						if (!usedNames.contains(value)) {
							usedNames.add(value);
						}
					}
				}
			}
							
			// cleanup middle phase
			for (String s : usedNames) {
				innerArray.put(s);
			}
			usedNames.clear(); // reuse list
			
			compJson.put("p", innerArray);
			
			// receivers
			innerArray = new JSONArray();
			final ActivityInfo receivers[] = packageInfo.receivers;
			if (receivers != null) {
				for (ActivityInfo ai : receivers) {
					if (ai != null) {
						if (ai.name.startsWith(packageInfo.packageName)) {
							value = ai.name.substring(packageInfo.packageName.length());
						}
						else {
							value = ai.name;
						}
						
						if (!usedNames.contains(value)) {
							usedNames.add(value);
						}
					}
				}
			}
							
			// cleanup middle phase
			for (String s : usedNames) {
				innerArray.put(s);
			}
			usedNames.clear(); // reuse list
			
			compJson.put("r", innerArray);
			
			// services
			innerArray = new JSONArray();
			ServiceInfo services[] = packageInfo.services;
			if (services != null) {
				for (ServiceInfo si : services) {
					if (si != null) {
						if (si.name.startsWith(packageInfo.packageName)) {
							value = si.name.substring(packageInfo.packageName.length());
						}
						else {
							value = si.name;
						}
						
						if (!usedNames.contains(value)) {
							usedNames.add(value);
						}
					}
				}
			}
							
			// cleanup middle phase
			for (String s : usedNames) {
				innerArray.put(s);
			}
			usedNames.clear(); // reuse list
			
			compJson.put("s", innerArray);
			
			innerJson.put("a", compJson);

			// permissions			
			innerArray = new JSONArray();
			final String permissions[] = packageInfo.requestedPermissions;
			if (permissions != null) {
				final String prefix = "android.permission.";
				for (String s : permissions) {
					if (s != null) {
						if (s.startsWith(prefix)) {
							usedNames.add(s.substring(prefix.length()));
						}
					}

				}
			}
						
			// cleanup middle phase
			for (String s : usedNames) {
				innerArray.put(s);
			}
			usedNames.clear(); // reuse list
			
			innerJson.put("u", innerArray);
			
			json.put("m", innerJson);
			
			final JSONObject hashJson = new JSONObject();
			
			hashJson.putOpt("m", md5);
							
			json.put("h", hashJson);
			json.put("l", 0);
		}
		catch (JSONException e) {
			json = null;
			BDLogging.Log_ERROR("Error in GetInstalledPackageMandHJSON: PackageAnalyzer");
		}
		
		return json;
	}
}

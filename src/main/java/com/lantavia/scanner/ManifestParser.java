/*
 * Turns a binary Android manifest, read event by event through AndroidBinaryXml.Parser, into a
 * JSON object with short keys. parseManifest drives the loop. Start tags at fixed depths fill the
 * version fields and the permission list. Inside the application element they also open one
 * pending component at a time, whose name is resolved against the package, and that component's
 * end tag files the name into the list for its kind. formatAttributeValue and readAttributeValue
 * turn typed attribute values into strings, using complexToFloat and the unit tables for
 * dimensions and fractions. containsValue keeps every list free of duplicates, and with all set,
 * process names, other permissions and warnings are collected too.
 */
package com.lantavia.scanner;

import com.bd.android.shared.BDLogging;

import java.io.EOFException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a binary AndroidManifest.xml into a compact JSON description.
 */
class ManifestParser {

	/**
	 * Returns the raw string value of the attribute at index, or null if it is
	 * not a string or belongs to "package" or "sharedUserId".
	 */
	private static String readAttributeValue(AndroidBinaryXml.Parser axml, int i) {
		// Only type 3 (string) values qualify, and package and sharedUserId are excluded so they
		// never become the fallback. Callers keep the first non-null result as a fallback name
		// when a tag has no usable name attribute.
		int type = axml.getAttributeValueType(i);
		String ant = axml.getAttributeName(i), val = null;
		if (type == 3 && !ant.equals("package") && !ant.equals("sharedUserId"))
			val = axml.getAttributeValue(i);
		return val;
	}

	/**
	 * Formats the value of the attribute at index according to its type.
	 */
	private static String formatAttributeValue(AndroidBinaryXml.Parser axml, int i) {
		// Decodes the raw 32-bit data word by its value type; for type 3 the string comes from the
		// parser instead of the data word.
		int type = axml.getAttributeValueType(i);
		int data;
		data = axml.getAttributeValueData(i);
		switch (type) {
		case 1:// reference
			// References print as 8 hex digits, e.g. data 0x0101000F gives "@android:0101000F" and
			// data 0x7F020001 gives "@7F020001".
			return (String.format("@%s%08X", androidNamespacePrefix(data), data));
		case 2:// attribute reference
			return (String.format("?%s%08X", androidNamespacePrefix(data), data));
		case 3:// string
			return axml.getAttributeValue(i);
		case 4:// float
			return (String.valueOf(Float.intBitsToFloat(data)));
		case 5:// dimension
			// Example: data 0x101 gives complexToFloat 256 * 0.00390625 = 1.0 and unit index 1, so
			// the result is "1.0dip".
			return (Float.toString(complexToFloat(data)) + unitNames[data & 0xF]);
		case 6:// fraction
			return (Float.toString(complexToFloat(data)) + fractionUnitNames[data & 0xF]);
		case 18:// boolean
			return (data != 0 ? "true" : "false");
		default:
			// Types 28 to 31 are checked first because they also lie in the integer range 16 to
			// 31; e.g. type 28 with data 0xFF00FF00 gives "#FF00FF00", while type 16 with data 42
			// gives "42".
			if (type >= 28 && type <= 31) {// color
				return (String.format("#%08X", data));
			} else if (type >= 16 && type <= 31) {// integer
				return (String.valueOf(data));
			}
		}

		// Any type not handled above ends here with both numbers in hex, e.g. type 7 with data
		// 0x10 yields "<0x10, type 0x07>".
		return (String.format("<0x%X, type 0x%02X>", data, type));
	}

	// resource ids of the android package start with 0x01
	private static String androidNamespacePrefix(int i) {
		// The unsigned shift keeps the top byte positive even for ids at or above 0x80000000, so
		// only a top byte of exactly 0x01 adds the prefix.
		if (i >>> 24 == 1)
			return "android:";
		else
			return "";
	}

	// multipliers for the radix of complex values
	private static final float[] radixMultipliers = { 0.00390625F, 3.051758E-5F, 1.192093E-7F, 4.656613E-10F };

	static float complexToFloat(int data) {
		// The low 8 bits hold the radix and unit fields, so they are masked off and the rest keeps
		// its sign, scaled by the multiplier picked by bits 4-5. Example: 0x00000310 keeps 0x300 =
		// 768, radix index 1, so 768 * 3.051758E-5 is about 0.0234.
		return (float) (data & 0xFFFFFF00) * radixMultipliers[(data >> 4) & 0x03];
	}

	/**
	 * Indexed by the low 4 bits of a dimension's data word (type 5); fractionUnitNames is indexed
	 * the same way for fractions (type 6).
	 */
	private static final String[] unitNames = { "px", "dip", "sp", "pt", "in", "mm", "", ""};
	private static final String[] fractionUnitNames = { "%", "%p", "", "", "", "", "", ""};

	/**
	 * Compares by toString, so the integer 5 and the string "5" count as equal. An empty array
	 * gives false, and so does any exception during the scan, which covers a null array or a null
	 * value.
	 */
	private static boolean containsValue(JSONArray jarray, Object value) {
		try {
			for (int i = 0; i < jarray.length(); i++) {
				Object obj = jarray.get(i);

				if (obj.toString().equals(value.toString())) {
					return (true);
				}
			}
		} catch (Exception e) {
		}

		return (false);
	}

	/**
	 * Parses the manifest and collects version, package, components and permissions.
	 * Exceptions are passed on to the caller; errors yield null.
	 */
	static JSONObject parseManifest(String path, InputStream manifest,
			String hash, boolean all) throws Exception {
		// All parse state lives in locals. comp names the component whose start tag is pending and
		// componentObj holds its resolved name. tempActions and tempProcess gather that
		// component's intent actions and process names until its end tag.
		try {
			// isMalf is set while a component tag is opened inside another component
			boolean isMalf = false, isApp = false, endApp = false;
			// Set from the package attribute of the manifest tag; component names are shortened
			// against it, so the manifest tag has to come before any component.
			String pkgMain = null;
			// Both stay 0 when no uses-sdk tag is present, which later counts as below level 4.
			int minSdk = 0, targetSdk = 0;
			// Prefixes bound to the android namespace URI; a name attribute counts as
			// android-namespaced only if its prefix is in this list.
			ArrayList<String> ansp = new ArrayList<String>();
			String comp = null;
			JSONArray uses_permissions, services, activities, receivers, providers, warnings, tempActions, tempProcess;
			JSONObject manifestJObj, hashJObj, rootJObj, componentObj;
			// Result layout: root m (manifest), h (object holding the hash under m), l, and w with
			// all. The manifest holds c (version code), n (version name), p (package), a
			// (application with name, process, a, p, r, s lists) and u (android permissions).
			rootJObj = new JSONObject();
			tempActions = new JSONArray();
			tempProcess = new JSONArray();
			manifestJObj = new JSONObject();
			componentObj = new JSONObject();
			hashJObj = new JSONObject();

			JSONObject applicationObj = new JSONObject();
			activities = new JSONArray();
			providers = new JSONArray();
			receivers = new JSONArray();
			services = new JSONArray();
			uses_permissions = new JSONArray();
			JSONArray uses_permissionsOther = new JSONArray();
			warnings = new JSONArray();
			AndroidBinaryXml.Parser axml = new AndroidBinaryXml.Parser();
			axml.open(manifest);

			eventLoop: while (true) {
				int eventType;
				boolean done = false;
				try {
					// Event 1 is end of document, 2 a start tag, 3 an end tag; the switch ignores
					// every other event.
					eventType = axml.next();
				} catch (Exception e) {
					// an unreadable event ends the document
					done = true;
					eventType = 1;
				}

				// end of document
				if (eventType == 1) {
					try {
						// After an end of document the parser is read once more. End of stream or
						// a second end event stops the loop, and any other read error aborts as
						// malformed. Any other event is processed as usual, so content after the
						// first document end is still read.
						eventType = axml.next();
					} catch (EOFException e) {
						done = true;
					} catch (Exception e) {
						throw new Exception("Malformed file: " + e.getMessage());
					}
					if (!done && eventType == 1)
						done = true;
					// Every end of document requires c and n, which the manifest tag always sets,
					// so a file without a manifest tag at depth 1 is rejected here.
					if (!manifestJObj.has("c") || !manifestJObj.has("n"))
						throw new Exception("Malformed file: " + path);
					if (done)
						break eventLoop;
				}
				switch (eventType) {
				case 2:// start tag
					String name = axml.getName();
					// Only the application element directly under the manifest, and only before
					// its end tag, counts; isApp gates every component tag below. Without all, the
					// break leaves the switch right after setting the flag, skipping name and
					// process.
					if (name.equals("application") && axml.getDepth() == 2 && endApp == false) {
						isApp = true;
						if (!all)
							break;
						String af = null;
						JSONArray process = new JSONArray();
						for (int i = 0; i != axml.getAttributeCount(); ++i) {
							String an = axml.getAttributeName(i);
							if (an.equals("name")) {
								af = formatAttributeValue(axml, i);
							}
							if (an.equals("process")) {
								process.put(formatAttributeValue(axml, i));
							}
						}
						if (af == null) {
							// A missing name is stored as the text "null" rather than left out.
							applicationObj.putOpt("name", "null");
						} else {
							applicationObj.putOpt("name", af);
						}
						applicationObj.putOpt("process", process);
					}
					// read manifest
					if (name.equals("manifest") && axml.getDepth() == 1) {
						// look for the android namespace
						int begin = axml.getNamespaceCount(axml.getDepth() - 1);
						int end = axml
								.getNamespaceCount(axml.getDepth());
						String ans = null;
						for (int i = begin; i < end; i++) {
							String uri = axml.getNamespaceUri(i);
							if (uri != null
									&& uri.equals("http://schemas.android.com/apk/res/android")) {
								ans = axml.getNamespacePrefix(i);
								if (ans != null && !ans.equals(""))
									ansp.add(ans);
							}
						}
						// When no declaration here bound the android URI, or the last one that did
						// had an empty prefix, the prefix "android" is assumed.
						if (ans == null || ans.equals(""))
							ansp.add("android");
						// stop once versionCode, versionName and package have been read
						int found = 0;
						int ivCode = Integer.MIN_VALUE;
						String version_Name = null, initAnget = null;
						// The loop may stop early once three matches of the wanted names have been
						// counted (a repeated name counts again). initAnget keeps the first string
						// attribute other than package and sharedUserId.
						for (int i = 0; i != axml.getAttributeCount() && found != 3; ++i) {
							if (initAnget == null)
								initAnget = readAttributeValue(axml, i);
							String an = axml.getAttributeName(i);
							if (an.equals("versionCode")) {
								try {
									// Integer-typed values print in decimal and parse directly; a
									// string value is parsed as text, and anything unparsable
									// becomes 0.
									ivCode = Integer.parseInt(formatAttributeValue(axml, i));
								} catch (NumberFormatException e) {
									ivCode = 0;
								} catch (Exception ex) {
									ivCode = 0;
								}
								manifestJObj.putOpt("c", ivCode);
								found++;
							}
							if (an.equals("versionName")) {
								version_Name = formatAttributeValue(axml, i);
								manifestJObj.putOpt("n",
										version_Name);
								found++;
							}
							if (an.equals("package")) {
								String apackage = formatAttributeValue(axml, i);
								manifestJObj.putOpt("p",
										apackage);
								found++;
								pkgMain = apackage;
							}
						}
						if (ivCode == Integer.MIN_VALUE) {// versionCode has not been encountered
							ivCode = 0;
							manifestJObj.putOpt("c", 0);
						}
						if (version_Name == null) {// versionName has not been encountered
							// Fallback for n is the first string attribute, unless the version
							// code is 0 or no such attribute exists; then it is the code as text.
							// Example: versionCode 12 with first string attribute "beta" gives
							// "beta", and versionCode 0 gives "0".
							if (ivCode == 0
									|| initAnget == null) {
								initAnget = Integer.toString(ivCode);
							}
							manifestJObj.putOpt("n",
									initAnget);
						}
					}
					// read activity
					if ((name.equals("activity") && axml.getDepth() == 3)
							&& endApp == false) {
						// Components outside the application element are skipped entirely.
						if (isApp == false) {
							continue eventLoop;
						}
						// A second component start at depth 3 while comp is still pending sets
						// isMalf and is ignored, so the pending component keeps its state.
						if (comp != null) {
							isMalf = true;
							continue eventLoop;
						}
						String id = null, af = null, v = null;
						boolean cand = false;
						// An android-prefixed name attribute sets cand and freezes af. A name with
						// any other prefix only goes to v, and a later one replaces an earlier
						// one.
						for (int i = 0; i != axml.getAttributeCount(); ++i) {
							if (id == null)
								id = readAttributeValue(axml, i);
							String an = axml.getAttributeName(i);
							String nature = axml.getAttributePrefix(i);
							if (an != null) {
								// a name in the android namespace wins
								if (an.equals("name") && cand == false) {
									if (!ansp.contains(nature)) {
										v = formatAttributeValue(axml, i);
									} else {
										af = formatAttributeValue(axml, i);
										cand = true;
									}
								}
								if (all) {
									if (an.equals("process")) {
										String processValue = formatAttributeValue(
												axml, i);
										tempProcess.put(processValue);
									}
								}
							}
						}
						// Without an android-prefixed name, a "c" warning is added and the name
						// falls back to v, then to the first string attribute.
						if (cand == false) {
							warnings.put("c");
							if (v == null && id != null) {
								v = id;
							}
							af = v;
						}
						if (af != null) {
							// names inside the main package are stored relative to it
							if (af.startsWith(pkgMain)) {
								// Example with package "com.ex": "com.ex.Main" is stored as
								// ".Main".
								componentObj.put("name",
										af.substring(pkgMain.length()));
							} else {
								// A name without a dot is taken as relative, so "Main" becomes
								// ".Main", while "org.x.Y" is kept as is.
								if (!af.contains(".")) {
									componentObj.put("name", "." + af);
								} else {
									componentObj.put("name", af);
								}
							}
						}
						if (componentObj != null) {
							// Reaching here without a name means no candidate at all, and that
							// aborts the whole parse.
							if (!componentObj.has("name")) {
								throw new Exception(
										"Malformed file: activity without NAME");
							}
						}
						// Recording comp keeps this component pending until an end tag with the
						// same name.
						comp = name;
					}
					// Same steps as for activity, but the stored name comes from targetActivity
					// and process attributes are not collected.
					if (name.equals("activity-alias") && axml.getDepth() == 3
							&& endApp == false) {
						if (isApp == false) {
							continue eventLoop;
						}
						if (comp != null) {
							isMalf = true;
							continue eventLoop;
						}
						String id = null, af = null, v = null;
						boolean cand = false;
						for (int i = 0; i != axml.getAttributeCount(); ++i) {
							if (id == null)
								id = readAttributeValue(axml, i);
							String an = axml.getAttributeName(i);
							String nature = axml.getAttributePrefix(i);
							if (an != null) {
								// a target in the android namespace wins
								if (an.equals("targetActivity") && cand == false) {
									if (!ansp.contains(nature)) {
										v = formatAttributeValue(axml, i);
									} else {
										af = formatAttributeValue(axml, i);
										cand = true;
									}
								}
							}
						}
						if (cand == false) {
							warnings.put("c");
							if (v == null && id != null) {
								v = id;
							}
							af = v;
						}
						if (af != null) {
							if (af.startsWith(pkgMain)) {
								componentObj.put("name",
										af.substring(pkgMain.length()));
							} else {
								if (!af.contains(".")) {
									componentObj.put("name", "." + af);
								} else {
									componentObj.put("name", af);
								}
							}
						}
						if (componentObj != null) {
							if (!componentObj.has("name")) {
								throw new Exception(
										"Malformed file: activity-alias without NAME");
							}
						}
						comp = name;
					}
					// read service
					if (name.equals("service") && axml.getDepth() == 3
							&& endApp == false) {
						if (isApp == false) {
							continue eventLoop;
						}
						if (comp != null) {
							isMalf = true;
							continue eventLoop;
						}
						// Same resolution, shortening and process collection as for activity; only
						// the error message and the kind recorded in comp differ.
						String id = null, af = null, v = null;
						boolean cand = false;
						for (int i = 0; i != axml.getAttributeCount(); ++i) {
							if (id == null)
								id = readAttributeValue(axml, i);
							String an = axml.getAttributeName(i);
							String nature = axml.getAttributePrefix(i);
							if (an != null) {
								if (an.equals("name") && cand == false) {
									if (!ansp.contains(nature)) {
										v = formatAttributeValue(axml, i);
									} else {
										af = formatAttributeValue(axml, i);
										cand = true;
									}
								}
								if (all) {
									if (an.equals("process")) {
										String processValue = formatAttributeValue(
												axml, i);
										tempProcess.put(processValue);
									}
								}
							}
						}
						if (cand == false) {
							warnings.put("c");
							if (v == null && id != null) {
								v = id;
							}
							af = v;
						}
						if (af != null) {
							if (af.startsWith(pkgMain)) {
								componentObj.put("name",
										af.substring(pkgMain.length()));
							} else {
								if (!af.contains(".")) {
									componentObj.put("name", "." + af);
								} else {
									componentObj.put("name", af);
								}
							}
						}
						if (componentObj != null) {
							if (!componentObj.has("name")) {
								throw new Exception(
										"Malformed file: service without NAME");
							}
						}
						comp = name;
					}
					// read receiver
					if ((name.equals("receiver") && axml.getDepth() == 3)
							&& endApp == false) {
						if (isApp == false) {
							continue eventLoop;
						}
						if (comp != null) {
							isMalf = true;
							continue eventLoop;
						}
						// Identical to the service block apart from the kind recorded in comp.
						String id = null, af = null, v = null;
						boolean cand = false;
						for (int i = 0; i != axml.getAttributeCount(); ++i) {
							if (id == null)
								id = readAttributeValue(axml, i);
							String an = axml.getAttributeName(i);
							String nature = axml.getAttributePrefix(i);
							if (an != null) {
								if (an.equals("name") && cand == false) {
									if (!ansp.contains(nature)) {
										v = formatAttributeValue(axml, i);
									} else {
										af = formatAttributeValue(axml, i);
										cand = true;
									}
								}
								if (all) {
									if (an.equals("process")) {
										String processValue = formatAttributeValue(
												axml, i);
										tempProcess.put(processValue);
									}
								}
							}
						}
						if (cand == false) {
							warnings.put("c");
							if (v == null && id != null) {
								v = id;
							}
							af = v;
						}
						if (af != null) {
							if (af.startsWith(pkgMain)) {
								componentObj.put("name",
										af.substring(pkgMain.length()));
							} else {
								if (!af.contains(".")) {
									componentObj.put("name", "." + af);
								} else {
									componentObj.put("name", af);
								}
							}
						}
						if (componentObj != null) {
							if (!componentObj.has("name")) {
								throw new Exception(
										"Malformed file: receiver without NAME");
							}
						}
						comp = name;
					}
					// read provider
					if ((name.equals("provider") && axml.getDepth() == 3)
							&& endApp == false) {
						if (isApp == false) {
							continue eventLoop;
						}
						if (comp != null) {
							isMalf = true;
							continue eventLoop;
						}
						// Identical again; providers never receive actions later, since the action
						// step excludes them.
						String id = null, af = null, v = null;
						boolean cand = false;
						for (int i = 0; i != axml.getAttributeCount(); ++i) {
							if (id == null)
								id = readAttributeValue(axml, i);
							String an = axml.getAttributeName(i);
							String nature = axml.getAttributePrefix(i);
							if (an != null) {
								if (an.equals("name") && cand == false) {
									if (!ansp.contains(nature)) {
										v = formatAttributeValue(axml, i);
									} else {
										af = formatAttributeValue(axml, i);
										cand = true;
									}
								}
								if (all) {
									if (an.equals("process")) {
										String processValue = formatAttributeValue(
												axml, i);
										tempProcess.put(processValue);
									}
								}
							}
						}
						if (cand == false) {
							warnings.put("c");
							if (v == null && id != null) {
								v = id;
							}
							af = v;
						}
						if (af != null) {
							if (af.startsWith(pkgMain)) {
								componentObj.put("name",
										af.substring(pkgMain.length()));
							} else {
								if (!af.contains(".")) {
									componentObj.put("name", "." + af);
								} else {
									componentObj.put("name", af);
								}
							}
						}
						if (componentObj != null) {
							if (!componentObj.has("name")) {
								throw new Exception(
										"Malformed file: provider without NAME");
							}
						}
						comp = name;
					}

					// read uses-permission
					if ((name.equals("uses-permission") && axml.getDepth() == 2)) {
						String permission = null, v = null;
						for (int i = 0; i != axml.getAttributeCount(); ++i) {
							if (v == null)
								v = readAttributeValue(axml, i);
							String an = axml.getAttributeName(i);
							String nature = axml.getAttributePrefix(i);
							// Only a name with an android-namespace prefix is taken directly;
							// every other attribute on the tag, whatever its name, adds a "p"
							// warning.
							if (an.equals("name")
									&& ansp
											.contains(nature)) {
								permission = formatAttributeValue(axml, i);
							} else {
								warnings.put("p");
							}
						}
						// Falls back to the first string attribute when no android name was found.
						if (permission == null && v != null) permission = v;

						if (permission != null) {
							// Example: "android.permission.CAMERA" is stored in u as "CAMERA",
							// once only, while "com.ex.permission.X" goes to the other list and
							// only when all is set.
							if (permission
									.startsWith("android.permission.")) {
								permission = permission.substring("android.permission.".length());
								if (containsValue(uses_permissions, permission) == false) {
									uses_permissions.put(permission);
								}
							} else if (all && containsValue(uses_permissionsOther, permission) == false) {
								uses_permissionsOther.put(permission);
							}
						}
					}

					// read uses-sdk
					if (name.equals("uses-sdk") && axml.getDepth() == 2) {
						for (int i = 0; i != axml.getAttributeCount(); ++i) {
							String attName = axml.getAttributeName(i);
							if (attName.equals("minSdkVersion")) {
								String attValue = formatAttributeValue(axml, i);

								// an unparsable value counts as API level 1
								try {
									minSdk = Integer.parseInt(attValue);
								} catch (NumberFormatException f) {
									minSdk = 1;
								}

							}
							if (attName.equals("targetSdkVersion")) {
								String attValue = formatAttributeValue(axml, i);
								try {
									// An unparsable target is only logged and keeps its earlier
									// value.
									targetSdk = Integer.parseInt(attValue);
								} catch (NumberFormatException e) {
									BDLogging.Log_ERROR("ScanSDK - ScanSDFile - getApkInfo: " + e.toString());
								}

							}

						}
						// A target of 0, absent or not yet set, takes minSdk; e.g. minSdkVersion 3
						// alone gives targetSdk 3.
						if (targetSdk == 0) {
							targetSdk = minSdk;
						}

					}

					// read the actions of the intent filters of the current component
					if (name.equals("action") && axml.getDepth() == 5 && all
							&& comp != null && isMalf == false
							&& (comp.equals("service") || comp.equals("receiver")
									|| comp.equals("activity") || comp.equals("activity-alias"))) {
						// Depth 5 puts the action two levels below a component at depth 3. The
						// component must be pending, not skipped as nested, and not a provider.
						// Every name attribute and the first string attribute are added, each at
						// most once.
						String v = null;
						for (int i = 0; i != axml.getAttributeCount(); ++i) {
							if (v == null)
								v = readAttributeValue(axml, i);
							if (axml.getAttributeName(i).equals("name")) {
								String action = formatAttributeValue(axml, i);
								if (!containsValue(tempActions, action)) {
									tempActions.put(action);
								}
							}
						}
						if (v != null && containsValue(tempActions, v) == false) {
							tempActions.put(v);
						}
					}
					break;

				case 3:// end tag
					String nm = axml.getName();
					// read application
					if (nm.equals("application") && endApp == false
							&& axml.getDepth() == 2) {
						// Once the application closes, endApp blocks every later application and
						// component start tag.
						endApp = true;
						isApp = false;
					}

					// the end of a component while a nested one was skipped only clears the flag
					if ((nm.equals("activity") || nm.equals("activity-alias")
							|| nm.equals("service") || nm.equals("provider")
							|| nm.equals("receiver")) && axml.getDepth() == 3 && isMalf) {
						isMalf = false;
						continue eventLoop;
					}

					// Any end tag named like the pending component closes it, at whatever depth.
					// Its name is filed into the list for its kind, and all per-component state is
					// reset for the next one.
					if (nm.equals(comp)) {
						if (componentObj != null) {
							if (all) {
								componentObj.put("actions", tempActions);
								componentObj.put("process", tempProcess);
							}

							// activity-alias names go into the activities list as well.
							if ((comp.equals("activity") || comp.equals("activity-alias"))) {
								if (!containsValue(activities, componentObj.getString("name"))) {
									activities.put(componentObj.getString("name"));
								}
							}
							if (comp.equals("receiver")) {
								if (!containsValue(receivers, componentObj.getString("name"))) {
									receivers.put(componentObj.getString("name"));
								}
							}
							if (comp.equals("service")) {
								if (!containsValue(services, componentObj.getString("name"))) {
									services.put(componentObj.getString("name"));
								}
							}
							if (comp.equals("provider")) {
								if (!containsValue(providers, componentObj.getString("name"))) {
									providers.put(componentObj.getString("name"));
								}
							}
						}
						tempActions = new JSONArray();
						componentObj = new JSONObject();
						tempProcess = new JSONArray();
						comp = null;
					}
					break;
				}
			}

			// apps built for API levels below 4 get these permissions implicitly
			if (minSdk < 4 && targetSdk < 4) {
				// minSdk and targetSdk are both 0 without a uses-sdk tag, so such a manifest also
				// gets the two permissions.
				if (containsValue(uses_permissions, "WRITE_EXTERNAL_STORAGE") == false) {
					uses_permissions.put("WRITE_EXTERNAL_STORAGE");
				}
				if (containsValue(uses_permissions, "READ_PHONE_STATE") == false) {
					uses_permissions.put("READ_PHONE_STATE");
				}
			}

			applicationObj.putOpt("a", activities);
			applicationObj.putOpt("p", providers);
			applicationObj.putOpt("r", receivers);
			applicationObj.putOpt("s", services);

			manifestJObj.putOpt("a", applicationObj);
			manifestJObj.putOpt("u", uses_permissions);
			if (all)
				manifestJObj.putOpt("usesPermissionsOther", uses_permissionsOther);

			hashJObj.putOpt("m", hash);
			rootJObj.putOpt("m", manifestJObj);
			rootJObj.putOpt("h", hashJObj);
			rootJObj.putOpt("l", 1);	// Valid XML file

			if (all) {
				rootJObj.putOpt("w", warnings);
			}

			return rootJObj;
		} catch (Exception e) {
			throw e;
		} catch (Throwable t) {
			return null;
		}
	}
}

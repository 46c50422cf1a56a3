/*
 * Fetches a list of promoted app entries and their icons from a server, caches both on the device,
 * and reports progress to a MoreAppsView through numbered states. load starts a background thread
 * that reads the cached DB. If the last check has expired, or the locale or SDK level has changed,
 * it builds a signed request and applies the JSON reply to add, update or remove entries. It then
 * saves the list and icon-map caches and calls fetchImages, which downloads any missing icons in a
 * single binary stream into the cache directory. States go out as handler messages or through
 * sendState, and handleMessage turns each one into flag changes and view calls. The shared flags
 * (loading, pending and the shown flags) let a repeated load replay the current state instead of
 * starting a second thread.
 */
package app.moreapps.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;

import app.forecast.hourly.SideMenuView;
import app.moreapps.MoreAppsManager;
import app.moreapps.MoreAppsView;
import app.moreapps.OverlayController;
import app.moreapps.OverlayHolder;
import app.net.RequestParams;
import app.net.HttpRequest;
import app.prefs.PrefsUtils;
import app.util.AppUtils;
import app.weather.home.HomePagerLayout;

import com.lanrano.moreapps.DB;
import com.lanrano.moreapps.MAEntry;
import com.drabevik.swan.WeatherActivity2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsLoader {
	/**
	 * Marker type with no methods: handleMessage casts the listener to MoreAppsView, so any
	 * listener assigned must be one.
	 */
	public static interface Listener {
		/*
state = 1 -> Show progress bar.
state = 2 -> List changed.
state = 3 -> Loading images(or parts).
state = 4 -> Images changed.
state = 5 -> Error.
state = 6 -> Non-critical error.
		 */
	}



	/**
	 * Shared by all instances; 0 or less means not yet read. The first load fills it from
	 * Build.VERSION.SDK_INT by reflection, or with 3 if that fails.
	 */
	public static int sdkLevel;
	/**
	 * Null until the first fetching load reads Build.MANUFACTURER; becomes "" if the reflection
	 * fails.
	 */
	public static String manufacturer;
	/**
	 * -1 means unknown. A fetching load reads the package versionCode once and stores 0 if the
	 * lookup throws.
	 */
	public static int versionCode = -1;



	public final int appId;
	public final int market;
	public final int density;
	public final String url;
	public final boolean gzip;
	public final Comparator<MAEntry> comparator;
	/**
	 * For appId 5 this gives "__more_apps_5". readDatabase opens this name in the cache directory,
	 * while load opens the same name with openFileInput for the icon map.
	 */
	public final String cacheFileName() {
		return AppUtils.newBuilder("__more_apps_").append(appId).toString();
	}
	/**
	 * For package "com.example.app" this gives "ma_com.example.app", a file inside the cache
	 * directory.
	 */
	public final String imageFileName(String pack) {
		return AppUtils.concat("ma_", pack);
	}
	
	public Context context;
	public LoaderHandler handler;
	public DB db;
	/**
	 * Cleared only by states 5, 6 and 8. After a successful pass it stays set, so later load calls
	 * return early after replaying the shown states.
	 */
	public boolean loading;
	/**
	 * Set by any load that is not wifi-only. State 8 checks it to retry without the wifi
	 * requirement.
	 */
	public boolean pending = false;
	public boolean progressShown;
	public boolean listShown;
	public boolean downloading;
	public boolean imagesShown;
	public boolean initialized = false;
	public boolean sdkAppended;
	/**
	 * Holds the SDK level, appended once under sdkAppended. Its text is compared with db.changes
	 * so that an SDK change forces a refetch.
	 */
	public StringBuilder changes;
	public Listener listener;
	public  Owner owner;
	
	/**
	 * Entries are sorted with EntryOrderComparator, and the handler is bound to this loader.
	 */
	public MoreAppsLoader(
			Context context, int appId, int density, int market,
			boolean gzip, String url) {
		EntryOrderComparator comp = new EntryOrderComparator();
		this.context = context;
		this.appId = appId;
		this.density = density;
		this.market = market;
		this.gzip = gzip;
		this.comparator = comp;
		this.url = url;
		this.changes = new StringBuilder();
		this.handler = new LoaderHandler(this);
	}

	/**
	 * A failure with cached entries on hand still shows that list and goes on to fetch icons. Only
	 * an empty or absent DB turns it into error state 5. Codes used by load: 8 bad URL, 16 no
	 * response, 32 unparsable JSON, 56 bad entry data.
	 */
	public final void reportError(boolean wifiOnly, int errorCode, Exception e){
		if (db != null && db.entries.size() > 0){
			fetchImages(wifiOnly, true);
		}else{
			Message m = Message.obtain();
			m.what = 5;
			m.arg1 = errorCode;
			m.obj = e;
			handler.sendMessage(m);
		}
	}



	/**
	 * Runs handleMessage directly on the calling thread, with no handler queueing, so the view
	 * call happens before this returns.
	 */
	public final void sendState(int state) {
		handleMessage(state, 0, null);
	}

	/**
	 * Each state sets its shown flag before notifying the listener, and load uses these flags to
	 * replay progress to a newly attached view. Every listener and owner call is skipped when it
	 * is null, but the flags still change.
	 */
	public void handleMessage(int what, int arg1, Object obj) {
		switch (what){
		case 1: //progress
			progressShown = true;
			if (listener != null){
				((MoreAppsView) listener).showLoadingBar();
			}
			break;
		case 2: //list
		{
			listShown = true;
			if (listener != null){
				ArrayList<MAEntry> apps = db.entries;
				((MoreAppsView) listener).showEntries(apps);
			}
		}

			break;
		case 3: //loading images
			downloading = true;
			if (listener != null){
				((MoreAppsView) listener).showLoadingImages(arg1, (Exception) obj);
			}
			break;
		case 4: //changed
			imagesShown = true;
			if (listener != null){
				((MoreAppsView) listener).showImages(this);
			}
			break;
		case 5: //error
			// A hard error clears every flag so the next load starts over with no replay.
			loading = false;
			progressShown = listShown = downloading = imagesShown = false;
			if (listener != null){
				((MoreAppsView) listener).showError(arg1, (Exception) obj);
			}
			break;
		case 6: //nc error
			// listShown is kept, so the already shown list is still replayed by later load calls.
			loading = downloading = imagesShown = false;
			if (listener != null){
				((MoreAppsView) listener).showNonCriticalError(arg1, (Exception) obj);
			}
			break;
		case 7: //notificated
		{

			// obj is the list of entries first seen in this response. A preference flag is saved
			// and the overlay controller is marked; each link in the chain is null-checked and
			// skipped if absent.
			if (owner != null){
				ArrayList<MAEntry> list = (ArrayList<MAEntry>) obj;
				MoreAppsManager.Host host = ((MoreAppsManager) owner).host;
				if (host != null){
					WeatherActivity2 activity = (WeatherActivity2) host;
					SharedPreferences.Editor editor = PrefsUtils.getPreferences(activity).edit();
					editor.putBoolean("key_new_entry", true);
					PrefsUtils.save(editor, true);
					HomePagerLayout pager = activity.weatherPager;
					if (pager != null){
						SideMenuView menu = pager.menu;
						if (menu != null){
							OverlayHolder holder = menu.overlayHolder;
							if (holder != null){
								OverlayController controller = holder.overlayController;
								if (controller != null){
									controller.hasNewEntries = true;
								}
							}
						}
					}
				}
			}
		}
			break;
		case 8: //no wifi
			// Wifi was required but missing. If any earlier call asked for a non-wifi-only load,
			// it is retried with wifiOnly false.
			loading = false;
			if (pending) load(false, false);
			break;
		}
	}

	public final void load(boolean wifiOnly, boolean innerReq) {
		// Replays to a caller while a load is in progress. For example, with downloading set, the
		// caller gets state 2 and then state 3; with only progressShown set, it gets state 1
		// alone.
		if (innerReq && loading){
			if (imagesShown || downloading || listShown){
				sendState(2);
				if (imagesShown){
					sendState(4);
				}else if (downloading){
					sendState(3);
				}
			}else if (progressShown){
				sendState(1);
			}
		}
		if (!wifiOnly) pending = true;
		// Only one background pass runs at a time; pending is recorded first so a wifi-blocked
		// pass can still retry.
		if (loading) return;
		loading = true;
		new Thread(new Runnable() {
			public void run() {
				boolean fetch = true;
				// Without innerReq or a context, fetch stays true and the thread goes straight to
				// fetchImages on whatever db holds.
				if (innerReq && context != null){
					boolean loadNew = false;
					if (db == null){
						db = readDatabase(context);
						loadNew = true;
					}
					Locale locale = Locale.getDefault();
					String lang = locale.getLanguage();
					// A language change forces a fetch. For CN and TW the country must also match,
					// because addLocale sends the country instead of the language for those two.
					boolean country_check = db.lang == null|| !db.lang.equals(lang);
					if (!country_check){
						String country = locale.getCountry();
						if (country.equals("CN") || country.equals("TW")){
							country_check = db.country == null || !db.country.equals(country);
						}
					}

					int sdkINT = MoreAppsLoader.sdkLevel;
					if (sdkINT <= 0){
						try {
							Field sdkF = Build.VERSION.class.getDeclaredField("SDK_INT");
							sdkINT = sdkF.getInt(null);
							MoreAppsLoader.sdkLevel = sdkINT;
						}catch (Exception e){
							MoreAppsLoader.sdkLevel = sdkINT = 3;
						}
					}
					if (!sdkAppended){
						changes.append(sdkINT);
						sdkAppended = true;
					}
					// sdkS always contains at least the SDK number, so it never equals the "" that
					// readDatabase gives a fresh DB.
					String sdkS = changes.toString();
					int appI = appId;
					int mI = market;

					// A fetch happens when the interval has run out, the locale changed, or the
					// SDK text changed. For example, checked 1000 and interval 500 with the clock
					// at 1600 counts as expired.
					if ((db.checked + db.checkInterval < System.currentTimeMillis()) || country_check || !db.changes.equals(sdkS)) {
						fetch = false;
						// When a list is already shown and db came from memory, the request is
						// built from the copy on disk instead.
						if (!loadNew && listShown) db = readDatabase(context);
						handler.sendEmptyMessage(1);
						RequestParams r = new RequestParams();
						addLocale(null, r);
						// Each parameter is left out when it holds the value the code treats as
						// the default: appId 0 or less, market 1, density 240, SDK 10.
						if (appI > 0){
							r.put("t", Integer.toString(appI));
						}
						if (mI != 1){
							r.put("m", Integer.toString(mI));
						}
						if (density != 240){
							r.put("p", Integer.toString(density));
						}
						if (sdkINT != 10){
							r.put("o", Integer.toString(sdkINT));
						}

						if (gzip){
							r.put("g", "1");
						}
						String man = MoreAppsLoader.manufacturer;
						if (man == null){
							try {
								Field f = Build.class.getField("MANUFACTURER");
								man = (String) f.get(null);
							}catch (Exception e){
								man = "";
							}
							MoreAppsLoader.manufacturer = man;
						}
						// The manufacturer is sent as "f" except for the single name compared
						// here, ignoring case.
						if (!man.equalsIgnoreCase("samsung")){
							r.put("f", man);
						}

						int vcv = MoreAppsLoader.versionCode;
						if (vcv <= -1){
							PackageManager manager = context.getPackageManager();
							try {
								vcv = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
							}catch (Exception e){
								vcv = 0;
							}
							MoreAppsLoader.versionCode = vcv;
						}
						r.put("v", Integer.toString(vcv));
						if (country_check){
							r.put("a", "1");
						}
						String pack = context.getPackageName();
						r.put("n", pack);
						// The limit of -1 keeps empty trailing parts, so the part counts line up
						// with the entry packages split below.
						String[] appPack = pack.split("\\.", -1);
						int len;
						int total;
						// Every cached entry is reported with its timestamps. With own package
						// "com.a.weather", entry "com.a.radio" becomes key "+..radio", and its
						// value is "123" when both stamps are 123, or "123,456" when they differ.
						for (MAEntry e : db.entries){
							// parts shared with the own package name are sent empty
							StringBuilder key = AppUtils.newBuilder("+");
							String[] sPack = e.pack.split("\\.", -1);
							total = appPack.length < sPack.length ? appPack.length : sPack.length;
							for (int k = 0; k < total; ++k){
								if (appPack[k].equals(sPack[k]))
									sPack[k] = null;
							}
							String name = key.append(join(sPack, ".")).toString();
							long modified = e.modified;
							if (modified == e.imageModified)
								pack = Long.toString(modified);
							else pack = e.modified + "," + e.imageModified;
							r.put(name, pack);
						}

						// Must run after every parameter is added, because the signature covers
						// all the values.
						signRequest(r);

						HttpRequest hr = null;
						// Loop that runs once; each break abandons the request after its error has
						// been reported.
						do{
							URL url;
							try {
								url = new URL(MoreAppsLoader.this.url);
							} catch (MalformedURLException e2) {
								reportError(wifiOnly, 8, null);
								break;
							}
							hr = new HttpRequest(url, r);
							hr.connectTimeout = 25000;
							hr.readTimeout = 25000;
							HttpURLConnection hu = null;
							InputStream in = null;
							String response = null;

							try {
								hu = (HttpURLConnection) url.openConnection();
								hr.apply(hu);
								in = hu.getInputStream();
								// The body is read only when the final URL keeps the requested
								// host. A redirect to another host leaves response null, which
								// becomes error 16.
								if (hr.url.getHost().equals(hu.getURL().getHost())){
									InputStreamReader isr = new InputStreamReader(in, "UTF-8");
									int lenght = 0;
									char[] buffer = new char[4096];
									StringBuilder  payload = new StringBuilder();
									do {
										lenght = isr.read(buffer, 0, buffer.length);
										if (lenght < 0)
											break;
										payload.append(buffer, 0, lenght);
									}while (true);
									isr.close();
									response = payload.toString();
								}else{
									in.close();
								}
							}catch (IOException ioE){

							}finally {
								if (hu != null)
									hu.disconnect();
							}

							if (response == null){
								reportError(wifiOnly, 16, null);
								break;
							}

							JSONObject source;
							try {
								source = new JSONObject(response);
							}catch (JSONException json){
								reportError(wifiOnly, 32, json);
								break;
							}

							try {
								long intervalL;
								// "3d" gives 24 × 3 × 3600 = 259200 seconds, and "600" has no unit
								// and stays 600. Values shorter than two characters, unparsable,
								// or ending up zero or negative fall back to 1209600 seconds (14
								// days).
								if (source.has("e")){
									// number with an optional d/w/m suffix, plain numbers are seconds
									pack = source.getString("e").trim();
									len = pack.length();
									do {
										if (len >= 2){
											try {
												String unit = pack.substring(len - 1, len);
												if (unit.equals("d")){
													total = 24;
												}else if (unit.equals("w")){
													total = 168;
												}else if (unit.equals("m")){
													total = 720;
												}else{
													total = 0;
												}
												if (total > 0)
													intervalL = Long.parseLong(pack.substring(0, len - 1));
												else
													intervalL = Long.parseLong(pack);
											}catch (Exception excp){
												intervalL = 1209600L;
												break;
											}
											long seconds = total * intervalL * 60L * 60L;
											if (seconds > 0){
												intervalL = seconds;
												break;
											}
											if (intervalL > 0) break;
										}
										intervalL = 1209600L;
									}while (false);
									if (intervalL < 0) throw new JSONException("Expires is " + intervalL);
								}else{
									intervalL = 1209600L;
								}

								// Icon map keyed by package name. A missing or unreadable file
								// gives an empty map, so every new entry counts as needing an
								// icon.
								ObjectInputStream ois = null;
								FileInputStream fis = null;
								HashMap<String, Integer> iconsMap = null;
								try {
									fis = context.openFileInput(cacheFileName());
									ois = new ObjectInputStream(fis);
									iconsMap = (HashMap<String, Integer>) ois.readObject();
								}catch (Exception e){

								}finally {
									if (ois != null){
										try {
											ois.close();
										}catch (Exception e){
										}
									}else if (fis != null){
										try {
											fis.close();
										}catch (Exception e){
										}
									}
								}
								iconsMap = iconsMap != null ? iconsMap : new HashMap<String, Integer>();

								ArrayList<MAEntry> imageEntries = null;
								boolean imagesUpdated = false;
								boolean entriesChanged = false;
								// "a" maps compressed package names to entry objects; an object
								// that has "d" marks a deletion.
								if (source.has("a")){
									JSONObject objects = source.getJSONObject("a");
									Iterator<String> keysIt = objects.keys();
									while (keysIt.hasNext()){
										pack = keysIt.next();
										JSONObject obj = objects.getJSONObject(pack);
										// empty parts stand for the own package name's parts
										String[] p_split = pack.split("\\.", -1);
										total = appPack.length < p_split.length ? appPack.length : p_split.length;

										for (int k = 0; k < total; ++k){

											if (p_split[k].equals(""))
												p_split[k] = appPack[k];
										}
										pack = join(p_split, ".");
										p_split = null;


										Iterator<MAEntry> entriesIt = db.entries.iterator();
										MAEntry entry;
										for (;;) {
											if (!entriesIt.hasNext()) {
												entry = null;
												break;
											}
											entry = entriesIt.next();
											if (entry.pack.equals(pack))
												break;
										}
										// A deletion for an unknown package is ignored. A new
										// package not yet in the icon map is queued in
										// imageEntries, which later triggers state 7.
										if (entry == null){
											if (!obj.has("d")){

												entry = new MAEntry();
												entry.pack = pack;
												parseEntry(entry, obj);
												if (obj.has("n")) entry.imageModified = obj.getLong("n");

												db.entries.add(entry);
												if (!iconsMap.containsKey(entry.pack)){
													iconsMap.put(entry.pack, 0);
													if (imageEntries == null){
														imageEntries = new ArrayList<MAEntry>();
													}
													imageEntries.add(entry);
													imagesUpdated = true;
												}
											}
										}else{
											// Removing an entry also deletes its icon file and map
											// key, so a deleted entry leaves no files behind.
											if (obj.has("d")){

												db.entries.remove(entry);
												pack = entry.pack;
												File file = new File(context.getCacheDir(), imageFileName(pack));
												if (insideCacheDir(file))
													file.delete();

												if (iconsMap.containsKey(entry.pack)){
													iconsMap.remove(entry.pack);
													imagesUpdated = true;
												}
											}else{

												// A new "n" stamp deletes the cached icon so
												// fetchImages downloads it again.
												parseEntry(entry, obj);
												if (obj.has("n")){
													entry.imageModified = obj.getLong("n");

													pack = entry.pack;
													File file = new File(context.getCacheDir(), imageFileName(pack));
													if (insideCacheDir(file))
														file.delete();
												}
											}
										}
										// Any key under "a" marks a change, even a deletion of an
										// unknown package, so the list is re-sorted.
										entriesChanged = true;
									}
								}

								db.checked = System.currentTimeMillis();
								// The server interval is in seconds, while checked is in
								// milliseconds, hence the factor of 1000.
								db.checkInterval = intervalL * 1000L;
								db.changes = sdkS;
								// Storing the current locale makes country_check false on the next
								// pass.
								if (country_check)
									addLocale(db, null);

								if (entriesChanged && comparator != null){
									Collections.sort(db.entries, comparator);
								}
								// The list and icon-map caches are handed to writers on their own
								// threads, so this thread goes on to fetch icons without waiting.
								new Thread(new ListCacheWriter(MoreAppsLoader.this, context, db)).start();
								if (imagesUpdated){
									new Thread(new MapCacheWriter(MoreAppsLoader.this, context, iconsMap)).start();
									if (imageEntries != null){
										Message m = Message.obtain();
										m.what = 7;
										m.obj = imageEntries;
										handler.sendMessage(m);
									}
								}
								fetchImages(wifiOnly, true);
							}catch (JSONException json){
								// Dropping the half-updated db makes the next load read the cache
								// again.
								db = null;
								reportError(wifiOnly, 56, json);
							}
						}while (false);

					}
				}
				// Reached when no fetch was needed, or when the cached list is used without
				// innerReq.
				if (fetch) fetchImages(wifiOnly, innerReq);
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread and does network I/O, so it is called only from the background
	 * thread in load or from reportError. showList sends state 2 first, replacing any queued
	 * progress message.
	 */
	public final void fetchImages(boolean wifiOnly, boolean showList){
		if (context == null) return;
		if (showList){
			handler.removeMessages(1);
			handler.sendEmptyMessage(2);
		}
		boolean noImg = false;
		boolean isFirst = true;
		ArrayList<String> noImagesEntries = null;
		// Any entry whose icon file cannot be read is queued for download, in db order.
		for (MAEntry e : db.entries){
			String pack = e.pack;
			File file = new File(context.getCacheDir(), imageFileName(pack));
			if (!file.canRead()){
				if (noImagesEntries == null){
					noImagesEntries = new ArrayList<String>();

				}
				noImagesEntries.add(e.pack);
				noImg = true;
			}
		}
		// With every icon already on disk, state 4 is sent at once with no request.
		if (!noImg){
			handler.removeMessages(3);
			handler.sendEmptyMessage(4);
			return;
		}
		if (wifiOnly){
			boolean wifi = false;
			Context c = context;
			if (c != null){
				ConnectivityManager cm = (ConnectivityManager) c.getSystemService("connectivity");
				try {
					wifi = false;
					NetworkInfo ni = cm.getActiveNetworkInfo();
					if (ni != null) {
						int type = ni.getType();
						// Ethernet counts as wifi here; anything else, or no network at all,
						// blocks the download.
						if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET)
							wifi = true;

					}
				}catch (Exception e){
					wifi = false;
				}
			}
			if (!wifi){
				handler.sendEmptyMessage(8);
				return;
			}
		}
		handler.sendEmptyMessage(3);

		RequestParams params = new RequestParams();
		// "i" marks an image request, and "a" lists the packages separated by commas in the order
		// the images are expected back.
		params.put("i", "1");
		if (market != 1)
			params.put("m", Integer.toString(market));
		if (density != 240)
			params.put("p", Integer.toString(density));
		StringBuilder requestBuilder = new StringBuilder();
		for (String s : noImagesEntries){
			if (isFirst) isFirst = false;
			else requestBuilder.append(",");
			requestBuilder.append(s);
		}

		params.put("a", requestBuilder.toString());
		signRequest(params);

		URL url;
		try {
			url = new URL(MoreAppsLoader.this.url);
		} catch (MalformedURLException e2) {
			sendError(8, e2);
			return;
		}
		HttpRequest req = new HttpRequest(url, params);
		req.connectTimeout = 25000;
		req.readTimeout = 25000;

		HttpURLConnection hu = null;
		InputStream inputStream = null;

		try {
			hu = (HttpURLConnection) url.openConnection();
			req.apply(hu);
			InputStream in = hu.getInputStream();
			// The connection is kept on req only when the host did not change, so that release can
			// close it in the finally block.
			if (req.url.getHost().equals(hu.getURL().getHost()))
			{
				req.connection = hu;
				inputStream = in;
			}else{
				in.close();
				inputStream = null;
				hu.disconnect();
			}
		}catch (IOException ioE){
			if (hu != null)
				hu.disconnect();
			inputStream = null;
		}

		if (inputStream == null){
			sendError(16, null);
			return;
		}
		try {
			// Each image arrives as a big-endian short density, a short length, then that many
			// bytes.
			byte[] buffer = new byte[4];//2 - density, 2 - length;
			ByteBuffer bf = ByteBuffer.wrap(buffer);
			int imagesCount = noImagesEntries.size();
			int currentImage = 0;
			Field targetDensity = null;
			Field inDensity = null;
			try {
				targetDensity = android.graphics.BitmapFactory.Options.class.getField("inTargetDensity");
				inDensity = android.graphics.BitmapFactory.Options.class.getField("inDensity");
			}catch (Exception e){

			}
			do {
				// The stream ending before a header is an error only if fewer images than
				// requested have arrived. Otherwise continue drops to the loop test and exits.
				if (!readFully(inputStream, buffer, buffer.length)){
					if (currentImage < imagesCount)
						throw new Exception("Invalid images count. Total " + imagesCount + ", Read: " + currentImage);
					else continue;
				}
				int d = bf.getShort(0);
				int l = bf.getShort(2);
				// The length is read as a signed short, so 0xFFFF reads as -1 and becomes 65535;
				// lengths therefore range from 0 to 65535.
				if (l < 0) l += 256 * 256;
				if (d < 120 || l < 0)
					throw new Exception("Invalid data: " + d + " " + l);
				// A length of 0 means no image for that package, but the index still advances so
				// later images match their names.
				if (l > 0){
					byte[] imageBuffer = new byte[l];
					if (!readFully(inputStream, imageBuffer, l))
						throw new Exception("Could not read all image data");
					Bitmap b;
					// A different density is decoded with inDensity and inTargetDensity so the
					// bitmap is scaled; for example, 320 to 240 gives three quarters of the size.
					// If reflection found no fields, setInt throws, the exception is caught, and
					// the image decodes unscaled.
					if (d != density){
						BitmapFactory.Options opts = new BitmapFactory.Options();
						try {
							targetDensity.setInt(opts, density);
							inDensity.setInt(opts, d);
						}catch (Exception e){

						}
						b = BitmapFactory.decodeStream(new ByteArrayInputStream(imageBuffer), null, opts);
					}else{
						b = BitmapFactory.decodeByteArray(imageBuffer, 0, l);
					}
					if (b != null){
						// Images are matched to packages by position in noImagesEntries. A bitmap
						// that fails to decode is skipped and requested again next time.
						saveBitmap(noImagesEntries.get(currentImage), b);
						b.recycle();
					}
				}
				++currentImage;
			}while (currentImage < imagesCount);

		}catch (Exception e){
			sendError(32, e);
			return;
		}finally {
			if (inputStream != null){
				try {
					inputStream.close();
				}catch (Exception e){

				}
			}
			req.release();
		}
		handler.removeMessages(3);
		handler.sendEmptyMessage(4);
	}

	/**
	 * Sorts the parameters with StringArrayComparator, concatenates their values, appends a
	 * constant, and takes the MD5 digest as hex. BigInteger drops leading zeros, so the hex can be
	 * shorter than 32 characters; the characters at indexes 8 to 10 are sent as "d".
	 */
	public final void signRequest(RequestParams r){
		ArrayList<String[]> list = r.params;
		Collections.sort(list, new StringArrayComparator());
		String toSign = "";
		for (String[] arr : list){
			toSign += arr[1];
		}

		toSign += "SIGNING_SALT";
		String res = null;
		try {
			MessageDigest messageDigest = null;
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(toSign.getBytes(), 0, toSign.length());
			BigInteger i = new BigInteger(1, messageDigest.digest());
			res = i.toString(16);
		} catch (Exception e) {
			res = null;
		}
		r.put("d", res.substring(8, 11));
	}

	/**
	 * With db, stores the locale used by country_check. With r, sends nothing for English, "c"
	 * with the country for CN or TW, or "l" with the language otherwise.
	 */
	public final void addLocale(DB db, RequestParams r){
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		if (db != null){
			db.lang = lang;
			db.country = country;
		}
		if (r != null){
			if (lang.equals("en")){
				return;
			}
			if (country.equals("CN") || country.equals("TW")){
				r.put("c", country);
			}else{
				r.put("l", lang);
			}
		}
	}

	/**
	 * Returns false when the stream ends before length bytes arrive. For example, 3 of 4 bytes
	 * followed by -1 gives false, and any bytes already read are left in the buffer.
	 */
	public final boolean readFully(InputStream in, byte[] buffer, int length) throws IOException {
		int total = 0;
		int count;
		do {
			count = in.read(buffer, total, length - total);
			if (count < 0) break;
			total += count;
		}while (total != length);
		if (count < 0) return false;
		return true;
	}

	/**
	 * Throws until state 4 has been handled at least once. Returns null for a missing,
	 * undecodable, or out-of-directory file.
	 */
	public Bitmap loadBitmap(String pack){
		if (!imagesShown)
			throw new RuntimeException("Images have not been loaded yet");
		if (context == null)
			return null;
		Bitmap b;
		FileInputStream in = null;
		try {
			String name = imageFileName(pack);
			File f = new File(context.getCacheDir(), name);
			if (!insideCacheDir(f))
				return null;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in);
		}catch (Exception e){
			b = null;
		}finally {
			if (in != null){
				try {
					in.close();
				}catch (Exception e){

				}
			}
		}
		return b;
	}
	/**
	 * PNG is lossless, so the quality value of 100 has no effect. A failed write is swallowed, and
	 * the icon stays missing so the next fetchImages requests it again.
	 */
	public final void saveBitmap(String pack, Bitmap b){
		if (context == null) return;
		FileOutputStream out = null;
		try {
			String name = imageFileName(pack);
			File f = new File(context.getCacheDir(), name);
			if (!insideCacheDir(f))
				return;
			out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}catch (Exception e){

		}finally {
			if (out != null){
				try {
					out.close();
				}catch (Exception e){
				}
			}
		}
	}

	/**
	 * A missing or unreadable cache gives an empty DB whose changes is "". That never matches the
	 * SDK text built in load, so the first pass always fetches.
	 */
	public final DB readDatabase(Context c){
		ObjectInputStream ois = null;
		FileInputStream in = null;
		DB b = null;
		try {
			String name = cacheFileName();
			File f = new File(c.getCacheDir(), name);
			in = new FileInputStream(f);
			ois = new ObjectInputStream(in);
			b = (DB) ois.readObject();
		}catch (Exception e){

		}finally {
			if (ois != null){
				try {
					ois.close();
				}catch (Exception e){

				}
			}else if (in != null){
				try {
					in.close();
				}catch (Exception e){

				}
			}
		}
		if (b == null){
			b = new DB();
			b.entries = new ArrayList<MAEntry>();
			b.changes = "";
		}else if (b.changes == null){
			b.changes = "";
		}
		return b;
	}


	/**
	 * Canonical paths resolve "." and ".." parts and links, and only a file whose parent is the
	 * cache directory itself is accepted. A package name containing a slash therefore fails.
	 */
	private boolean insideCacheDir(File file){
		try {
			File base = context.getCacheDir().getCanonicalFile();
			File parent = file.getCanonicalFile().getParentFile();
			return base.equals(parent);
		}catch (IOException e){
			return false;
		}
	}

	/**
	 * Null parts become empty, but their separators remain. For example, [null, null, "radio"]
	 * joined with "." gives "..radio".
	 */
	public final String join(String[] arr, String s){
		StringBuilder b = new StringBuilder();
		int k = 0;
		int len = arr.length;
		for (;k < len; ++k){
			if (arr[k] != null)
				b.append(arr[k]);
			if (k < len - 1){
				b.append(s);
			}
		}
		return b.toString();
	}

	/**
	 * "o", "u" and "t" are required and throw JSONException when absent. marketId defaults to the
	 * package, marketWebId to marketId, desc to "", and category to 1.
	 */
	public final void parseEntry(MAEntry out, JSONObject obj) throws JSONException {
		out.order = obj.getInt("o");
		out.modified = obj.getLong("u");
		out.title = obj.getString("t");

		out.isPaid = obj.has("j");
		if (obj.has("w")){
			out.marketId = obj.getString("w");
		}else{
			out.marketId = out.pack;
		}
		if (obj.has("v")){
			out.marketWebId = obj.getString("v");
		}else{
			out.marketWebId = out.marketId;
		}
		if (obj.has("s")){
			out.desc = obj.getString("s");
		}else{
			out.desc = "";
		}
		if (obj.has("h")){
			out.category = obj.getInt("h");
		}else{
			out.category = 1;
		}
	}
	
	/**
	 * Always posts non-critical state 6, which keeps any shown list. reportError, by contrast, may
	 * post hard error 5.
	 */
	public final void sendError(int errorCode, Exception e) {
		Message m = Message.obtain();
		m.what = 6;
		m.arg1 = errorCode;
		m.obj = e;
		handler.sendMessage(m);
	}



	/**
	 * Marker type with no methods: handleMessage casts the owner to MoreAppsManager to reach its
	 * host.
	 */
	public static interface Owner {}
}

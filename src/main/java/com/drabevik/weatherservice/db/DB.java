package com.drabevik.weatherservice.db;

import android.content.Context;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contains DBItem items (an item contains all the data for a location, or better: country-city couple). Should always run only in a background thread due to disk write operations.
 *
 */
public class DB implements Serializable {
	
	/**
	 * Kept fixed so an existing "ws_db" file still deserializes after compatible field changes; a
	 * different value makes old files unreadable.
	 */
	private static final long serialVersionUID = -8291047188530556745L;
	
	private ArrayList<DBItem> locations = new ArrayList<DBItem>();

	/**
	 * Last id handed out by createItem. It is serialized with the list, so ids are not reused
	 * after a restart.
	 */
	private int lastId = 0;
	private String lang;
	private long lastRequestTime;
	
	public DB(String lang) {
		this.lang = lang;
	}
	
	/**
	 * Stale items are dropped before writing, so saving also changes the in-memory list. Mode 0 is
	 * Context.MODE_PRIVATE and replaces the file. Any exception is swallowed, so callers get no
	 * signal that nothing was written.
	 */
	public static void save(Context context, DB db) {
		db.removeStaleItems();
		
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(context.openFileOutput("ws_db", 0));
			oos.writeObject(db);
		} catch(Exception e) {
		} finally {
			try {
				if(oos != null)
					oos.close();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Enables or disables a location. When the disabled location was the active one, the nearest enabled location becomes active.
	 * @param context
	 * @param locationId the id of the location (always >= 1)
	 * @param enabled true if enabled, false otherwise.
	 */
	public void setLocationEnabled(Context context, int locationId, boolean enabled) {
		DBItem item = getItemById(locationId);
		
		// Unknown ids change nothing and skip the save.
		if(item == null) {
			return;
		}
		
		// State is saved only when the enabled flag actually changes.
		if(enabled != item.isEnabled()) {
			// Enabling always moves the active mark to this item.
			if(enabled) {
				DBItem old = getActiveItem();
				if(old != null)
					old.setActive(false);
				
				item.setActive(true);
			} else if(item.isActive()) {
				// Only an active, enabled item gets here. The scan sets behind to the last enabled
				// item before it in list order, and ahead to the first enabled item after it.
				int len = locations.size();
				int idx = -1;
				DBItem behind = null, ahead = null;
				
				for(int i = 0; i < len; ++i) {
					DBItem cur = locations.get(i);
					if(cur.getId() == item.getId()) {
						idx = i;
					} else if(idx == -1) {
						if(cur.isEnabled()) {
							behind = cur;
						}
					} else if(idx > -1 && cur.isEnabled()) {
						ahead = cur;
						break;
					}
				}
				
				item.setActive(false); //should NEVER be null
				// The earlier neighbour wins. With no other enabled item, nothing stays active.
				if(behind != null) {
					behind.setActive(true);
				} else if(ahead != null) {
					ahead.setActive(true);
				}
			}
			
			item.setEnabled(enabled);
			save(context, this);
		}
	}

	/**
	 * 
	 * @param id the id of the item to be returned.
	 * @return if item found, return it otherwise, null.
	 */
	public DBItem getItemById(int id) {
		for(DBItem cur : locations) {
			if(cur.getId() == id)
				return cur;
		}

		return null;
	}
	
	/**
	 * wuId must not be null, or this throws NullPointerException. Items whose wuId is null never
	 * match.
	 */
	public DBItem getItemByWuId(String wuId) {
		for(DBItem cur : locations) {
			if(wuId.equals(cur.getWuId()))
				return cur;
		}

		return null;
	}

	/**
	 * 
	 * @return the active location
	 */
	public DBItem getActiveItem() {
		// Returns the first active item, or null when none is active.
		for(DBItem cur : locations)
			if(cur.isActive())
				return cur;
		return null;
	}
	
	/**
	 * 
	 * @return location containing current device coordinates only
	 */
	public DBItem getAutoLocationItem() {
		for(DBItem cur : locations)
			if(cur.isAutoLocation())
				return cur;
		return null;
	}

	/**
	 * 
	 * @return ArrayList of all items that are enabled, attached to a widget or deep-link enabled
	 */
	public ArrayList<DBItem> getVisibleItems() {
		ArrayList<DBItem> out = new ArrayList<DBItem>();
		for(DBItem cur : locations) {
			if(cur.isEnabled() || cur.isAttachedToWidget() || cur.isDeepLinkEnabled())
				out.add(cur);
		}
		return out;
	}
	
	/**
	 * 
	 * @return ArrayList of all items that are enabled or attached to a widget
	 */
	public ArrayList<DBItem> getEnabledItems() {
		// Unlike getVisibleItems, this leaves out items that are only deep-link enabled.
		ArrayList<DBItem> out = new ArrayList<DBItem>();
		for(DBItem cur : locations) {
			if(cur.isEnabled() || cur.isAttachedToWidget())
				out.add(cur);
		}
		return out;
	}
	
	
	/**
	 * Ids start at 1 and only grow. The new item is not added; callers add it with addItem.
	 */
	public DBItem createItem() {
		return new DBItem(++lastId);
	}
	
	public String getLang() {
		return lang;
	}
	
	public long getLastRequestTime() {
		return lastRequestTime;
	}
	
	
	public boolean hasEnabledItems() {
		for(DBItem cur : locations)
			if(cur.isEnabled())
				return true;
		return false;
	}
	
	
	/**
	 * Disabled items count too; only the deep-link flag is checked.
	 */
	public boolean hasNonDeepLinkItems() {
		for(DBItem cur : locations)
			if(!cur.isDeepLinkEnabled())
				return true;
		return false;
	}
	
	public boolean hasVisibleItems() {
		int cnt = 0;
		for(DBItem cur : locations) {
			if(cur.isEnabled() || cur.isAttachedToWidget() || cur.isDeepLinkEnabled())
				++cnt;
		}
		return cnt > 0;
	}
	
	/**
	 * Removes items that are neither enabled nor attached to a widget and were last changed more than 10 minutes ago.
	 */
	public final void removeStaleItems() {
		int len = locations.size();
		long now = System.currentTimeMillis();
		
		// Walking backwards keeps the indices still to visit valid after remove(i).
		for(int i = len - 1; i >= 0; --i) {
			DBItem cur = locations.get(i);
			// Deep-link-only items are not kept by this check.
			if(cur.isEnabled() || cur.isAttachedToWidget())
				continue;
			
			// 1000 * 60 * 10 = 600,000 ms, a ten-minute grace after the item's last change.
			if(now > cur.getLastChange() + (1000 * 60 * 10)) {
				locations.remove(i);
			}
		}
	}
	
	/**
	 * Simply add the item to the DB
	 * @param item the item to be added to the DB
	 */
	public void addItem(DBItem item) {
		locations.add(item);
	}
	
	/**
	 * Returns true if the location exists, is enabled and was not already the active one; it then becomes active.
	 * Otherwise nothing changes and false is returned.
	 */
	public boolean setActiveLocation(Context context, int locationId) {
		DBItem old = null,
			   cur = null;
		
		// The loop stops once both the active item and the target are found.
		for(DBItem item : locations) {
			if(item.isActive())
				old = item;
			
			if(locationId == item.getId())
				cur = item;
			
			if(old != null && cur != null)
				break;
		}
		
		// A disabled target, or the one already active, returns false without saving.
		if(cur != null && cur.isEnabled() && (old == null || old.getId() != cur.getId())) {
			if(old != null)
				old.setActive(false);

			cur.setActive(true);
			save(context, this);
			return true;
		}
		
		return false;
	}
	
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	public void setLastRequestTime(long lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}
	
	/**
	 * 
	 * @param wuId the wuId of the location
	 * @return code 1 if successfully added, 2 if already existing and enabled (= duplicate), 3 if no location with this wuId was found
	 */
	public int addLocationByWuId(Context context, String wuId) {
		DBItem copy = null;
		
		// An auto-location match is only copied and the scan goes on. A later non-auto match with
		// the same wuId returns directly and drops the copy, though lastId has already advanced.
		for(DBItem i : locations) {
			if(wuId.equals(i.getWuId())) {
				if(i.isAutoLocation()) {
					copy = new DBItem(++lastId, i);
				} else if(!i.isEnabled()) {
					setLocationEnabled(context, i.getId(), true);
					return 1;
				} else return 2;
			}
		}

		// The copy is added after the loop so the list is not changed while being iterated. The
		// copy is not an auto-location item, so the original stays as it is. setLocationEnabled
		// then makes the copy active and saves.
		if(copy != null) {
			locations.add(copy);
			setLocationEnabled(context, copy.getId(), true);
			return 1;
		} else return 3;
	}
}

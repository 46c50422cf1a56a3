/*
 * Applies the outcome of forecast requests on the handler's thread. Message 1 carries parsed
 * responses and message 2 an error from sendError. Results are written into each item, then the
 * service's database, widgets and notification are refreshed and queued retries are cancelled.
 * Errors schedule a growing retry delay unless they belong to the service's pending request. Both
 * paths decrement the request counter and, for requests without an included item, the refresh
 * counter.
 */
package app.weather.sync;

import android.os.Handler;
import android.os.Message;

import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DB;
import com.drabevik.weatherservice.db.DBItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class SyncHandler extends Handler {

	/**
	 * The reference is weak so queued messages do not keep the manager alive; once it is
	 * collected, messages are ignored.
	 */
	public WeakReference<SyncManager> manager;

	public SyncHandler(SyncManager manager) {
		this.manager = new WeakReference<SyncManager>(manager);
	}
	
	@Override
	public void handleMessage(Message m) {
		SyncManager manager = this.manager.get();
		if (manager != null) {
			manager.pendingRequests--;
			switch (m.what) {
			case 1:
				Object[] result = (Object[])m.obj;
				int requestId = ((Integer) result[0]).intValue();
				JSONArray responses = (JSONArray) result[1];
				ArrayList items = (ArrayList) result[2];
				boolean hasAnchor = (Boolean) result[3];
				String lang = (String) result[4];
				HashMap keyMap = (HashMap) result[5];
				
				if (!hasAnchor) {
					manager.pendingRefreshes -= 1;
				}
				
				try {
					int dataIndex = 0;
					int count = items.size();
					// Items found in keyMap reuse their first occurrence's row. The others take
					// rows in order, matching how RequestBuilder numbered them.
					for (int i = 0; i < count; ++i) {
						DBItem item = (DBItem) items.get(i);
						Integer mappedIndex = (Integer) keyMap.get(item);
						if (mappedIndex != null) {
							manager.applyItem(item, mappedIndex.intValue(), responses);
						} else {
							manager.applyItem(item, dataIndex, responses);
							++dataIndex;
						}
					}
				} catch (Exception e) {
					// the error message counts this request off again
					manager.pendingRequests++;
					if (!hasAnchor) {
						manager.pendingRefreshes += 1;
					}
					manager.sendError(requestId, 56, e, hasAnchor);
					return;
				}
				
				if (manager.listener != null) {
					// For anchored requests the last list item is taken off the shared list and
					// treated as the included item.
					DBItem includeItem = hasAnchor ? (DBItem) items.remove(items.size() - 1) : null;
					long syncTime = manager.lastSyncTime;
					
					WeatherService service = (WeatherService) manager.listener;
					
					service.failCount = 0;
					service.database.setLang(lang);
					service.database.setLastRequestTime(syncTime);
					
					// Drops the delayed message 1 that the error path below schedules, along with
					// any queued message 2, now that a sync succeeded.
					service.handler.removeMessages(1);
					service.handler.removeMessages(2);
					
					int flags = 0;
					
					if (includeItem == null) {
						DB.save(service, service.database);
					} else {
						if (includeItem.hasData()) {
							service.database.addItem(includeItem);
							if (includeItem.isDeepLinkEnabled()) {
								DB.save(service, service.database);
							} else {
								service.database.setLocationEnabled(service, includeItem.getId(), true);
							}
						} else {
							// An included item that came back without data sets flag 1, so the
							// status sent below is true, the same as on failure.
							flags |= 1;
						}
					}
					
					service.replyWithData(null);
					service.updateAllWidgets(service.database);
					
					if (service.isNotificationEnabled()) {
						service.updateNotification(service.database.getActiveItem());
					}
					
					if (requestId == service.pendingRequestId) {
						if ((flags & 1) != 0) {
							service.sendLocationStatus(true);
						} else {
							service.sendLocationStatus(false);
						}
					}
				}
				break;
				
			case 2:
				int failedRequestId = m.arg2;
				Object[] data = (Object[])m.obj;
				
				Exception exception = (Exception) data[0];
				boolean hadAnchor = (Boolean) data[1];
				
				if (!hadAnchor) {
					manager.pendingRefreshes -= 1;
				}
				
				if (manager.listener != null) {
					WeatherService service = (WeatherService) manager.listener;
					service.handler.removeMessages(2);
					
					if (failedRequestId == service.pendingRequestId) {
						service.sendLocationStatus(true);
					} else {
						service.failCount += 1;
						service.handler.removeMessages(1);
						if (service.failCount <= 5 && service.retryEnabled) {
							// The delay grows with the square of failCount: 1 gives 5000 ms, 2
							// gives 20000 ms and 5 gives 125000 ms. From the sixth failure on, no
							// retry is scheduled.
							service.handler.sendEmptyMessageDelayed(1, service.failCount * service.failCount * 5 * 1000);
						}
					}
					
					service.broadcastWhat(11);
				}
				break;
			}
		}
	}

}

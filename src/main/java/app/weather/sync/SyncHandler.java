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
				Object[] data2 = (Object[])m.obj;
				int requestId = ((Integer) data2[0]).intValue();
				JSONArray res2 = (JSONArray) data2[1];
				ArrayList items = (ArrayList) data2[2];
				boolean hasAnchor = (Boolean) data2[3];
				String lang = (String) data2[4];
				HashMap keyMap = (HashMap) data2[5];
				
				if (!hasAnchor) {
					manager.failures -= 1;
				}
				
				try {
					int dataIndex = 0;
					int count = items.size();
					for (int i = 0; i < count; ++i) {
						DBItem item = (DBItem) items.get(i);
						Integer mappedIndex = (Integer) keyMap.get(item);
						if (mappedIndex != null) {
							manager.applyItem(item, mappedIndex.intValue(), res2);
						} else {
							manager.applyItem(item, dataIndex, res2);
							++dataIndex;
						}
					}
				} catch (Exception e) {
					// the error message counts this request off again
					manager.pendingRequests++;
					if (!hasAnchor) {
						manager.failures += 1;
					}
					manager.sendError(requestId, 56, e, hasAnchor);
					return;
				}
				
				if (manager.listener != null) {
					DBItem present = hasAnchor ? (DBItem) items.remove(items.size() - 1) : null;
					long syncTime = manager.lastSyncTime;
					
					WeatherService service = (WeatherService) manager.listener;
					
					service.failCount = 0;
					service.database.setLang(lang);
					service.database.setLastRequestTime(syncTime);
					
					service.handler.removeMessages(1);
					service.handler.removeMessages(2);
					
					int flags = 0;
					
					if (present == null) {
						DB.save(service, service.database);
					} else {
						if (present.hasData()) {
							service.database.addItem(present);
							if (present.isDeepLinkEnabled()) {
								DB.save(service, service.database);
							} else {
								service.database.setLocationEnabled(service, present.getId(), true);
							}
						} else {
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
				int requestId2 = m.arg2;
				Object[] data = (Object[])m.obj;
				
				Exception exception = (Exception) data[0];
				boolean hadAnchor = (Boolean) data[1];
				
				if (!hadAnchor) {
					manager.failures -= 1;
				}
				
				if (manager.listener != null) {
					WeatherService service = (WeatherService) manager.listener;
					service.handler.removeMessages(2);
					
					if (requestId2 == service.pendingRequestId) {
						service.sendLocationStatus(true);
					} else {
						service.failCount += 1;
						service.handler.removeMessages(1);
						if (service.failCount <= 5 && service.retryEnabled) {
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

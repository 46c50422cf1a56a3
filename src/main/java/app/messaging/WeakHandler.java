package app.messaging;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler
{
	public WeakReference<NotificationService> activityRef;
	
	public WeakHandler(NotificationService activity)
	{
		this.activityRef = new WeakReference<NotificationService>(activity);
	}
	
	
	@Override
	public void handleMessage(final Message msg)
	{
		
		final NotificationService activity = this.activityRef.get();
		if(activity != null)
		{
			switch(msg.what)
			{

				// a client registers
				case -1:
				{
					activity.addClient(msg);
				}
				break;
			
				// a client unregisters
				case -2:
				{
					activity.removeClient(msg);
				}
				break;
				
				default:
				{
					activity.onClientMessage(msg);
				}
				break;
			
			
			}
		}
	}

}

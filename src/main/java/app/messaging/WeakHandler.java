/*
 * Passes messages from clients to the service, holding the service only through a weak reference
 * so the handler does not keep it alive. Once the service is collected, incoming messages are
 * dropped.
 */
package app.messaging;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler
{
	public WeakReference<NotificationService> serviceRef;
	
	public WeakHandler(NotificationService service)
	{
		this.serviceRef = new WeakReference<NotificationService>(service);
	}
	
	
	@Override
	public void handleMessage(final Message msg)
	{
		
		final NotificationService service = this.serviceRef.get();
		if(service != null)
		{
			switch(msg.what)
			{

				// a client registers
				case -1:
				{
					service.addClient(msg);
				}
				break;
			
				// a client unregisters
				case -2:
				{
					service.removeClient(msg);
				}
				break;
				
				default:
				{
					service.onClientMessage(msg);
				}
				break;
			
			
			}
		}
	}

}

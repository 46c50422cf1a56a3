package app.moreapps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.moreapps.loader.MoreAppsLoader;
import app.common.UiHelper;

import com.lanrano.moreapps.MAEntry;

import java.util.List;

public class AppListUpdater implements Runnable
{
	public final MoreAppsView v;
	
	public AppListUpdater(MoreAppsView mav)
	{
		this.v = mav;
	}
	
	
	@Override
	public void run()
	{

    	if(!v.loaded)
    	{
    		return;
    	}
    	
    	final List<MAEntry> apps = this.v.apps;
    	if(apps == null || apps.size() <= 0 || v.appsContainer == null)
    	{
    		return;
    	}

    	final OverlayHolder config = v.config;
    	if(config == null)
    	{
    		return;
    	}
    	
    	final MoreAppsLoader maLoader = config.getMoreApps();
    	
		final int vcount = this.v.appsContainer.getChildCount();
		
		for(int i = 0; i < vcount; i++)
		{
			final View appView = this.v.appsContainer.getChildAt(i);
			
			final Object tgob = appView.getTag();
			if(tgob == null)
			{
				continue;
			}
			
			final String storePack = ((String[]) tgob)[0];
			
			// an app counts as installed when its package can be resolved
			final Context ctx = maLoader.context;
			boolean isInstalled;
			if(ctx != null)
			{
				final PackageManager pm = ctx.getPackageManager();
				try
				{
					pm.getApplicationInfo(storePack, 0);
					isInstalled = true;
				}
				catch(PackageManager.NameNotFoundException e)
				{
					isInstalled = false;
				}
			}
			else
			{
				isInstalled = false;
			}
			
			
			// label of the app tile
			final TextView title = (TextView) appView.findViewById(3141591);
			
			if(isInstalled)
			{
				final String txt = this.v.style.titleText;
				if(!txt.equals(title.getText()))
				{
					title.setText(txt);
					
					appView.setTag(new String[] { storePack });
					
					final GradientDrawable gd = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM,
							this.v.style.pressedColors);
					gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					gd.setCornerRadius(config.findResources().dp(this.v.style.iconSize));
					UiHelper.setBackground(title, gd);
				}
				
				continue;
			}
			
			
			MAEntry nextAppData = null;

			for(MAEntry appData : apps)
			{
				if(storePack.equals(appData.pack))
				{
					nextAppData = appData;
					break;
				}
				
			}
			
			final String txt = nextAppData.isPaid ? this.v.style.buttonText
					: this.v.style.messageText;
			
			if(!txt.equals(title.getText()))
			{
				
				String marketId = nextAppData.marketId;
				if(marketId == null)
				{
					marketId = nextAppData.pack;
				}
				
				String marketWebId = nextAppData.marketWebId;
				if(marketWebId == null)
				{
					marketWebId = marketId;
				}
				
				appView.setTag(new String[] { nextAppData.pack, marketId,
						marketWebId });
				
				title.setText(txt);
				
				final GradientDrawable gd = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,
						this.v.style.gradientColors);
				gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				gd.setCornerRadius(config.findResources().dp(this.v.style.iconSize));
				UiHelper.setBackground(title, gd);
			}

		}
		

    
	}

}

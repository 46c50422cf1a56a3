/*
 * Refreshes the action label and tag of each app tile in a MoreAppsView. A tile whose app is
 * installed gets the installed label, the pressed colors and a one-element tag, which the view's
 * click handler treats as launch. Any other tile gets the paid or free label, the gradient colors
 * and a three-element tag. Nothing happens unless the view is loaded and has entries, a container
 * and a config. A label is only restyled when its text differs, so repeated runs leave settled
 * tiles alone.
 */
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
	public final MoreAppsView view;
	
	public AppListUpdater(MoreAppsView mav)
	{
		this.view = mav;
	}
	
	
	@Override
	public void run()
	{

    	if(!view.loaded)
    	{
    		return;
    	}
    	
    	final List<MAEntry> apps = this.view.apps;
    	if(apps == null || apps.size() <= 0 || view.appsContainer == null)
    	{
    		return;
    	}

    	final OverlayHolder config = view.config;
    	if(config == null)
    	{
    		return;
    	}
    	
    	final MoreAppsLoader maLoader = config.getMoreApps();
    	
		final int vcount = this.view.appsContainer.getChildCount();
		
		for(int i = 0; i < vcount; i++)
		{
			final View appView = this.view.appsContainer.getChildAt(i);
			
			final Object tag = appView.getTag();
			if(tag == null)
			{
				continue;
			}
			
			// Both tag forms start with the package, so this works before and after a tile was
			// switched.
			final String storePack = ((String[]) tag)[0];
			
			// an app counts as installed when its package can be resolved
			final Context ctx = maLoader.context;
			// Without a loader context, every app counts as not installed.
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
			final TextView label = (TextView) appView.findViewById(3141591);
			
			if(isInstalled)
			{
				final String txt = this.view.style.installedLabel;
				// After the switch the tag holds only the package, which makes a click launch the
				// app instead of opening its store page.
				if(!txt.equals(label.getText()))
				{
					label.setText(txt);
					
					appView.setTag(new String[] { storePack });
					
					final GradientDrawable gd = new GradientDrawable(
							GradientDrawable.Orientation.TOP_BOTTOM,
							this.view.style.pressedColors);
					gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					gd.setCornerRadius(config.findResources().dp(this.view.style.cornerRadius));
					UiHelper.setBackground(label, gd);
				}
				
				continue;
			}
			
			
			// The matching entry is the first one whose pack equals the tile's package.
			MAEntry nextAppData = null;

			for(MAEntry appData : apps)
			{
				if(storePack.equals(appData.pack))
				{
					nextAppData = appData;
					break;
				}
				
			}
			
			final String txt = nextAppData.isPaid ? this.view.style.paidLabel
					: this.view.style.freeLabel;
			
			if(!txt.equals(label.getText()))
			{
				
				// Missing ids fall back: marketId to pack, and marketWebId to marketId. Example:
				// pack a.b with both ids null gives the tag a.b, a.b, a.b.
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
				
				label.setText(txt);
				
				final GradientDrawable gd = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,
						this.view.style.gradientColors);
				gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				gd.setCornerRadius(config.findResources().dp(this.view.style.cornerRadius));
				UiHelper.setBackground(label, gd);
			}

		}
		

    
	}

}

package app.moreapps;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.forecast.hourly.SideMenuView;
import app.moreapps.loader.MoreAppsLoader;
import app.store.AppInfo;
import app.store.StoreHolder;
import app.store.StoreProvider;
import app.ui.UiHelper;

import com.lanrano.moreapps.MAEntry;
import com.drabevik.swan.WeatherActivity2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class MoreAppsView extends RelativeLayout implements MoreAppsLoader.Listener, View.OnClickListener
{
    public ScrollView contentScroll;
    public LinearLayout appsContainer;
    public LoadingOverlay loadingOverlay;
    public View background;
    public ProgressBar loadingBar;
    
    public final OverlayHolder.OverlayStyle style;
    public OverlayHolder config;
    
    public List<MAEntry> apps;
    
    public boolean loaded;
    public boolean busy;
    

    public static class LoadingOverlay extends FrameLayout
    {
    	public LoadingOverlay(final Context context)
    	{
    		super(context);
    		
    		setLayoutParams(new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.MATCH_PARENT,
    				RelativeLayout.LayoutParams.MATCH_PARENT));

    		final ProgressBar pb = new ProgressBar(getContext());
    		
    		{
	    		final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
	    				LayoutParams.WRAP_CONTENT);
	    		lp.gravity = Gravity.CENTER;
	    		pb.setLayoutParams(lp);
    		}
    		addView(pb);
    	}
    }

    
    public MoreAppsView(final Context context, final OverlayHolder m, final OverlayHolder.OverlayStyle st)
    {
		super(context);
		
		this.loaded = false;
		this.busy = false;
		this.config = m;
		this.style = st;
    }
    
	public static Drawable createRippleDrawable(final int pressedColor, final Shape mask)
	{
		Drawable drawable;
		try
		{
			final Class<?> classRippleDrawable = Class.forName("android.graphics.drawable.RippleDrawable");
			
			final Constructor<?> constructor = classRippleDrawable.getConstructor(ColorStateList.class, Drawable.class, Drawable.class);
			
			final ColorStateList colorStateList = new ColorStateList(
					new int[][] { View.ENABLED_STATE_SET }, new int[] { pressedColor });
			
			drawable = (Drawable) constructor.newInstance(colorStateList, null, new ShapeDrawable(mask));
			
			} catch (Exception e) {
				drawable = null;
			}
		
		return drawable;
		
	}

    
	private void setDefaultBackground(final int themeColor) {
		if (background == null) {
			background = new View(getContext());

			background.setLayoutParams(new LayoutParams(-1, -1));
			UiHelper.setBackgroundCompat(background, new ColorDrawable(themeColor));

			addView(background);
		}
	}

	public void init2()
	{
		
		this.setDefaultBackground(this.style.titleColor);
		
		final OverlayHolder config = this.config;
		if(config != null)
		{
			final MoreAppsLoader maLoader = config.getMoreApps();
			
			if(maLoader.stopped == false)
			{
				throw new RuntimeException("MoreApps->init() must be called first");
			}
			
			maLoader.listener = this;
			maLoader.load(false, true);
		}

		this.busy = false;
	}
    
    
    
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
    	@Override
    	public void onClick(final View v)
    	{
    		if(MoreAppsView.this.loaded == false || MoreAppsView.this.loadingOverlay != null)
    		{
    			return;
    		}
    		
    		final Context context = MoreAppsView.this.getContext();
    		
    		final Object tgob = v.getTag();
    		if(tgob == null)
    		{
    			return;
    		}
    		
    		if(((String[]) tgob).length == 1)
    		{

	    		final String packg = ((String[]) tgob)[0];

    			final Intent launchIntent = context.getPackageManager()
    					.getLaunchIntentForPackage(packg);
    			if(launchIntent != null)
    			{
    				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.startActivity(launchIntent);
    			}
    		}
    		else
    		{
    			
	    		final OverlayHolder config = MoreAppsView.this.config;
	    		if(config == null)
	    		{
	    			return;
	    		}
	    		
	    		final MoreAppsManager manager = config.manager;
	    		final MoreAppsManager.Host host = (manager != null) ? manager.host : null;
	    		if(host == null)
	    		{
	    			return;
	    		}
	    		

	    		final String[] data = (String[]) tgob;
	    		
	    		final String pack = data[0];
	    		final String marketId = data[1];
				final String marketWebId = data[2];
				
				final WeatherActivity2 activity2 = (WeatherActivity2) host;
				
				final StoreHolder storeHolder = activity2.getBillingHelper();
				final AppInfo appInfo = new AppInfo(pack, marketId, marketWebId);
				final StoreProvider provider = storeHolder.provider;
				
				String storeUrl;
				String storePackage;
				if(provider.storeAvailable = provider.isStoreInstalled(activity2))
				{
					if(provider.hasItemDetails())
					{
						provider.showItemDetails(activity2, appInfo, true);
						return;
					}
					storeUrl = provider.getStoreUrl(appInfo);
					storePackage = provider.getStorePackage(activity2);
				}
				else
				{
					storeUrl = provider.getWebUrl(appInfo);
					storePackage = null;
				}
				
				if(storeUrl != null)
				{
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					if(storePackage != null)
					{
						try
						{
							// Intent.setPackage is looked up once and cached
							if(!StoreHolder.setPackageResolved)
							{
								StoreHolder.setPackageResolved = true;
								StoreHolder.setPackageMethod = Intent.class.getMethod("setPackage", String.class);
							}
							final Method setPackage = StoreHolder.setPackageMethod;
							if(setPackage != null)
							{
								setPackage.invoke(intent, storePackage);
							}
						}
						catch(Exception e)
						{
						}
					}
					
					try
					{
						activity2.startActivity(intent);
					}
					catch(Exception e)
					{
					}
				}
    		
    		}
    	}
    };

    
	public ScrollView getContentScrollView() {
		return contentScroll;
	}
	
    
	@Override
	public void onClick(final View v)
	{
		final OverlayHolder config = this.config;
		if(config == null)
		{
			return;
		}
		
		final int id = v.getId();


		// back button
		if(id == 31411)
		{
			final OverlayHolder.ResourceSource clickListener = 
					config.clickListener;
			if(clickListener != null)
			{
				final SideMenuView svw = (SideMenuView)clickListener;
				svw.handleBack();
			}
		}
		
		else if(id == 31412)
		{
			final OverlayHolder.ResourceSource clickListener = 
					config.clickListener;
			if(clickListener != null)
			{
				final SideMenuView svw = (SideMenuView)clickListener;
			}
		}
		
		
	}


	
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
    	return true;
    }
    
    
    public final void removeLoadingBar()
    {
		if(this.loadingBar != null)
		{
			this.removeView(this.loadingBar);
			this.loadingBar = null;
		}
    }
	
}

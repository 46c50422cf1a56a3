/*
 * Builds a full-screen panel that lists other apps and opens them or their store pages. init
 * registers the view as the MoreAppsLoader listener and starts loading. The show methods then
 * display the spinner overlay, fill a scrolling column of tiles under a back header, set icons, or
 * show an error. Each tile carries a string-array tag: one element launches the installed app, and
 * three elements open its store page through the activity's store provider. After entries are
 * shown, a posted AppListUpdater rewrites tags and labels once loaded is true.
 */
package app.moreapps;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.forecast.hourly.SideMenuView;
import app.moreapps.loader.MoreAppsLoader;
import app.store.AppInfo;
import app.store.StoreHolder;
import app.store.StoreProvider;
import app.common.UiHelper;

import com.lanrano.moreapps.MAEntry;
import com.drabevik.swan.WeatherActivity2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MoreAppsView extends RelativeLayout implements MoreAppsLoader.Listener, View.OnClickListener
{
    public ScrollView contentScroll;
    public LinearLayout appsContainer;
    /**
     * Non-null while the spinner overlay is attached. The tile click handler ignores clicks
     * meanwhile.
     */
    public LoadingOverlay loadingOverlay;
    public View background;
    public ProgressBar loadingBar;
    
    public final OverlayHolder.OverlayStyle style;
    public OverlayHolder config;
    
    /**
     * Entries last passed to showEntries. AppListUpdater finds each tile's entry here by package.
     */
    public List<MAEntry> apps;
    
    /**
     * Must be true before tile clicks or AppListUpdater do anything.
     */
    public boolean loaded;
    public boolean busy;
    

    /**
     * Added by showLoadingBar and removed by hideLoadingOverlay, one instance at a time.
     */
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

    // full cover with a spinner in its middle, shown while an interstitial is on its way
    public static class LoadingBar extends ProgressBar
    {
    	public LoadingBar(final Context context)
    	{
    		super(context);
    		setLayoutParams(new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.MATCH_PARENT,
    				RelativeLayout.LayoutParams.MATCH_PARENT));
    	}

    	@Override
    	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
    	{
    		// Padding shrinks the spinner to a centered square a quarter of the shorter side wide.
    		// Example: 800 by 400 gives s = 50, so padding is 350 left and right and 150 top and
    		// bottom, leaving a 100 by 100 spinner.
    		final int s = Math.min(w, h) / 8;
    		setPadding(w / 2 - s, h / 2 - s, w / 2 - s, h / 2 - s);
    		super.onSizeChanged(w, h, oldw, oldh);
    	}
    }

    
    public MoreAppsView(final Context context, final OverlayHolder holder, final OverlayHolder.OverlayStyle style)
    {
		super(context);
		
		this.loaded = false;
		this.busy = false;
		this.config = holder;
		this.style = style;
    }
    
	/**
	 * Builds a RippleDrawable, a class that exists from API 21, by reflection. The color list maps
	 * the enabled state to pressedColor, and the shape is the mask. Any failure returns null,
	 * which showEntries passes on as the tile background.
	 */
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

    
	/**
	 * Adds the full-size background only once, so later calls keep the first color.
	 */
	private void setDefaultBackground(final int themeColor) {
		if (background == null) {
			background = new View(getContext());

			background.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			UiHelper.setBackground(background, new ColorDrawable(themeColor));

			addView(background);
		}
	}

	/**
	 * Registers as the loader listener before calling load, so the loader's results reach this
	 * view. Throws when the loader is not initialized; with a null config nothing is loaded.
	 */
	public void init()
	{
		
		this.setDefaultBackground(this.style.titleColor);
		
		final OverlayHolder config = this.config;
		if(config != null)
		{
			final MoreAppsLoader maLoader = config.getMoreApps();
			
			if(maLoader.initialized == false)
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
    		// Ignored until loaded and while the loading overlay is up.
    		if(MoreAppsView.this.loaded == false || MoreAppsView.this.loadingOverlay != null)
    		{
    			return;
    		}
    		
    		final Context context = MoreAppsView.this.getContext();
    		
    		final Object tag = v.getTag();
    		if(tag == null)
    		{
    			return;
    		}
    		
    		// A one-element tag, set by AppListUpdater for an installed app, launches that app.
    		// getLaunchIntentForPackage returns null for a package without a launcher activity,
    		// and then nothing happens.
    		if(((String[]) tag).length == 1)
    		{

	    		final String packg = ((String[]) tag)[0];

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
	    		// Without a manager or host the click is dropped. The host is cast to
	    		// WeatherActivity2 below.
	    		final MoreAppsManager.Host host = (manager != null) ? manager.host : null;
	    		if(host == null)
	    		{
	    			return;
	    		}
	    		

	    		final String[] data = (String[]) tag;
	    		
	    		final String pack = data[0];
	    		final String marketId = data[1];
				final String marketWebId = data[2];
				
				final WeatherActivity2 activity = (WeatherActivity2) host;
				
				final StoreHolder storeHolder = activity.getStoreHolder();
				final AppInfo appInfo = new AppInfo(pack, marketId, marketWebId);
				final StoreProvider provider = storeHolder.store;
				
				String storeUrl;
				String storePackage;
				// The installed check is stored in provider.enabled on every click. A present
				// store that handles details itself is launched directly. A present store
				// otherwise gets the market URI, restricted to its package. An absent one leads to
				// the web URI for any handler.
				if(provider.enabled = provider.isInstalled(activity))
				{
					if(provider.isDirect())
					{
						provider.launchDetails(activity, appInfo, true);
						return;
					}
					storeUrl = provider.getMarketUri(appInfo);
					storePackage = provider.getPackageName(activity);
				}
				else
				{
					storeUrl = provider.getWebUri(appInfo);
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
							if(!StoreHolder.checked)
							{
								// checked is set before getMethod runs, so a failed lookup is
								// never tried again and the package is then left unset.
								StoreHolder.checked = true;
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
					
					// Failures to start, such as no activity for the URI, are swallowed.
					try
					{
						activity.startActivity(intent);
					}
					catch(Exception e)
					{
					}
				}
    		
    		}
    	}
    };

    
	/**
	 * Converts dp to pixels, rounding to nearest. Example: 3 dp at density 1.5 is 4.5, plus 0.5
	 * gives 5.0, truncated to 5.
	 */
	private int dp(final int value)
	{
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void hideLoadingOverlay()
	{
		if(this.loadingOverlay != null)
		{
			this.removeView(this.loadingOverlay);
			this.loadingOverlay = null;
		}
	}

	// back control on top, an empty list below it
	private void clearContent()
	{
		this.hideLoadingOverlay();
		// The header with id 31411 and the scroll container are built once; later calls only empty
		// the container. The scroll view sits below the header through the BELOW rule and is inset
		// by offsetX.
		if(this.findViewById(31411) == null)
		{
			final TextView back = new TextView(getContext());
			back.setId(31411);
			back.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dp(style.minHeight)));
			back.setGravity(Gravity.CENTER_VERTICAL);
			back.setPadding(dp(16), 0, dp(16), 0);
			UiHelper.setBackground(back, new ColorDrawable(style.headerColor));
			back.setText(style.headerText);
			back.setTextSize(style.buttonSize);
			back.setTextColor(Color.WHITE);
			back.setTypeface(style.titleTypeface);
			if(style.backIcon != 0)
			{
				back.setCompoundDrawablesWithIntrinsicBounds(style.backIcon, 0, 0, 0);
				back.setCompoundDrawablePadding(dp(16));
			}
			// Back clicks go to this view's onClick, which checks id 31411.
			back.setOnClickListener(this);
			this.addView(back);
		}
		if(this.contentScroll == null)
		{
			this.contentScroll = new ScrollView(getContext());
			final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.BELOW, 31411);
			lp.leftMargin = lp.rightMargin = style.offsetX;
			this.contentScroll.setLayoutParams(lp);
			this.appsContainer = new LinearLayout(getContext());
			this.appsContainer.setOrientation(LinearLayout.VERTICAL);
			this.contentScroll.addView(this.appsContainer);
			this.addView(this.contentScroll);
		}
		this.appsContainer.removeAllViews();
	}

	public void showLoadingBar()
	{
		if(this.loadingOverlay == null)
		{
			this.loadingOverlay = new LoadingOverlay(getContext());
			this.addView(this.loadingOverlay);
		}
	}

	/**
	 * Rebuilds the list with one tile per entry. Each tag starts as pack, marketId and
	 * marketWebId, so a click opens the store page unless AppListUpdater later swaps in a
	 * one-element tag.
	 */
	public void showEntries(final ArrayList<MAEntry> entries)
	{
		this.clearContent();
		this.apps = entries;
		for(final MAEntry e : entries)
		{
			final LinearLayout tile = new LinearLayout(getContext());
			tile.setGravity(Gravity.CENTER_VERTICAL);
			tile.setPadding(dp(16), dp(8), dp(16), dp(8));
			tile.setTag(new String[] { e.pack, e.marketId, e.marketWebId });
			tile.setOnClickListener(this.clickListener);
			UiHelper.setBackground(tile, createRippleDrawable(style.accentColor, new RectShape()));
			final ImageView icon = new ImageView(getContext());
			// Id 3141592 is how showImages finds the icon.
			icon.setId(3141592);
			tile.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
			final TextView title = new TextView(getContext());
			title.setText(e.title);
			title.setTextSize(style.hintSize);
			title.setTextColor(Color.WHITE);
			title.setTypeface(style.subtitleTypeface);
			title.setPadding(dp(16), 0, dp(16), 0);
			// Width 0 with weight 1 lets the title take the space between icon and label.
			tile.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			final TextView label = new TextView(getContext());
			// Id 3141591 is how AppListUpdater finds the label.
			label.setId(3141591);
			label.setTextSize(style.subtitleSize);
			label.setTextColor(Color.WHITE);
			label.setTypeface(style.buttonTypeface);
			label.setPadding(dp(12), dp(6), dp(12), dp(6));
			tile.addView(label);
			this.appsContainer.addView(tile);
		}
		// labels are set by AppListUpdater once the view is shown
		this.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(MoreAppsView.this.loaded)
				{
					new AppListUpdater(MoreAppsView.this).run();
				}
				// busy is set whether or not the update ran.
				MoreAppsView.this.busy = true;
			}
		});
	}

	/**
	 * Ignores code and e, and only shows the spinner overlay.
	 */
	public void showLoadingImages(final int code, final Exception e)
	{
		this.showLoadingBar();
	}

	public void showImages(final MoreAppsLoader loader)
	{
		this.hideLoadingOverlay();
		// Icons are looked up by package, the first tag element. Tiles without a tag or a bitmap
		// keep an empty icon. The loop rechecks appsContainer, which is null until clearContent
		// first runs.
		for(int i = 0; this.appsContainer != null && i < this.appsContainer.getChildCount(); i++)
		{
			final View tile = this.appsContainer.getChildAt(i);
			final Bitmap b = tile.getTag() != null ? loader.loadBitmap(((String[]) tile.getTag())[0]) : null;
			if(b != null)
			{
				((ImageView) tile.findViewById(3141592)).setImageBitmap(b);
			}
		}
	}

	public void showError(final int code, final Exception e)
	{
		// Replaces the list with a single centered message made of errorText, a space and the
		// code. For example, code 3 reads errorText followed by " 3".
		this.clearContent();
		final TextView error = new TextView(getContext());
		error.setText(style.errorText + " " + code);
		error.setTextSize(style.hintSize);
		error.setTextColor(Color.WHITE);
		error.setGravity(Gravity.CENTER);
		error.setPadding(dp(16), dp(32), dp(16), dp(32));
		this.appsContainer.addView(error);
	}

	public void showNonCriticalError(final int code, final Exception e)
	{
		// Hides the spinner only; the list stays.
		this.hideLoadingOverlay();
	}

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
			// Back from the header goes to handleBack on the resource provider, which must be a
			// SideMenuView.
			final OverlayHolder.ResourceSource resourceProvider = 
					config.resourceProvider;
			if(resourceProvider != null)
			{
				final SideMenuView sideMenu = (SideMenuView)resourceProvider;
				sideMenu.handleBack();
			}
		}
		
		else if(id == 31412)
		{
			final OverlayHolder.ResourceSource resourceProvider = 
					config.resourceProvider;
			if(resourceProvider != null)
			{
				final SideMenuView sideMenu = (SideMenuView)resourceProvider;
			}
		}
		
		
	}


	
    /**
     * Consumes every touch that reaches this view, so touches don't pass through to views behind
     * the panel.
     */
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

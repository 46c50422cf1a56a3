/*
 * Builds the top settings list in the side menu and routes each selected row to its action.
 * populate adds four fixed label rows plus optional consent and privacy rows, and records the
 * positions of the optional rows in gdprRow and privacyRow. onPageChanged uses the same positions
 * to fill the shared header icon, title and subtitle for the highlighted row. confirm uses them to
 * open a subpage, show the consent form or open the privacy policy in a viewer app. Subpages are
 * added as children of this menu and faded in by animateIn, while advance collapses the whole menu
 * with a shrinking circular reveal.
 */
package app.weather.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewAnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.forecast.hourly.BottomOverlayRemoveListener;
import app.forecast.hourly.SideMenuView;

import app.weather.PersonalizedAdsCallback;

import app.common.util.DeviceInfo;

import com.android.cts.weather.R;
import com.drabevik.swan.WeatherActivity2;

import java.util.ArrayList;

public class SettingsMenu extends SettingsPage {

	/**
	 * Theme names from the side menu, indexed by the stored background preference in
	 * onPageChanged.
	 */
	public String [] themeNames;
	
	public AutoLocationPage autoLocationPage;
	public ThemeSettingsPage themePage;
	public NotificationsPage notificationsPage;
	public UnitsPage unitsPage;

	public SettingsMenu(SideMenuView mv) {
		super(mv);
		themeNames = mv.getThemesNames();
		// Registers the menu on the inherited page stack only when that stack exists.
		if(stack != null) stack.push(this);
	}
	
	@Override
	public void populate() {
		// Taking focus lets this page receive the key input that moves and confirms the
		// highlighted row.
		setFocusable(true);
		requestFocus();
		
		TextView monitorLabel = new TextView(getContext());
		monitorLabel.setPadding(res.dp(10), 0, 0, 0);
		monitorLabel.setGravity(Gravity.CENTER_VERTICAL);
		monitorLabel.setTypeface(host.getActivity().getBoldTypeface());
		res.setTextSize(monitorLabel, 20);
		monitorLabel.setText(getContext().getString(R.string.units));
		monitorLabel.setTextColor(0xFFFFFFFF);
		monitorLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,res.dp(75)));
		pageList.addView(monitorLabel);
		
		String autoLocationString = getContext().getString(R.string.auto_location);
		TextView autoLocation = new TextView(getContext());
		autoLocation.setPadding(res.dp(10), 0, 0, 0);
		autoLocation.setGravity(Gravity.CENTER_VERTICAL);
		autoLocation.setTypeface(host.getActivity().getBoldTypeface());
		res.setTextSize(autoLocation, 20);
		// The auto_location string holds a title, a newline, then a subtitle, and only the title
		// is listed. Without a newline, indexOf returns -1 and substring throws.
		autoLocation.setText(autoLocationString.substring(0, autoLocationString.indexOf("\n")));
		autoLocation.setTextColor(0xFFFFFFFF);
		autoLocation.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,res.dp(75)));
		pageList.addView(autoLocation);
		
		TextView themeLabel = new TextView(getContext());
		themeLabel.setPadding(res.dp(10), 0, 0, 0);
		themeLabel.setGravity(Gravity.CENTER_VERTICAL);
		themeLabel.setTypeface(host.getActivity().getBoldTypeface());
		res.setTextSize(themeLabel, 20);
		themeLabel.setText(getContext().getString(R.string.change_theme));
		themeLabel.setTextColor(0xFFFFFFFF);
		themeLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,res.dp(75)));
		pageList.addView(themeLabel);
		
		TextView notificationsLabel = new TextView(getContext());
		notificationsLabel.setPadding(res.dp(10), 0, 0, 0);
		notificationsLabel.setGravity(Gravity.CENTER_VERTICAL);
		notificationsLabel.setTypeface(host.getActivity().getBoldTypeface());
		res.setTextSize(notificationsLabel, 20);
		notificationsLabel.setText(getContext().getString(R.string.notifications));
		notificationsLabel.setTextColor(0xFFFFFFFF);
		notificationsLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,res.dp(75)));
		pageList.addView(notificationsLabel);
		
		// Counts the rows added so far. With consent required, the consent row becomes 5 and the
		// privacy row 6. Without it, the privacy row is 5 and gdprRow keeps its default of 0.
		int pos = 4;
		if(host.getActivity().consentRequired){
			TextView gdprLabel = new TextView(getContext());
			gdprLabel.setPadding(res.dp(10), 0, 0, 0);
			gdprLabel.setGravity(Gravity.CENTER_VERTICAL);
			gdprLabel.setTypeface(host.getActivity().getBoldTypeface());
			res.setTextSize(gdprLabel, 20);
			gdprLabel.setText("GDPR");
			gdprLabel.setTextColor(0xFFFFFFFF);
			gdprLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,res.dp(75)));
			pos++;
			gdprRow = pos;
			pageList.addView(gdprLabel);
		}
		
		// The privacy row is listed only when DeviceInfo.hasUrl returns true for the same policy
		// address that confirm later opens.
		if(DeviceInfo.hasUrl(getContext(), "http://weatherapp.example/privacypolicy_weather.html")){
			TextView moreAppsPage = new TextView(getContext());
			moreAppsPage.setPadding(res.dp(10), 0, 0, 0);
			moreAppsPage.setGravity(Gravity.CENTER_VERTICAL);
			moreAppsPage.setTypeface(host.getActivity().getBoldTypeface());
			res.setTextSize(moreAppsPage, 20);
			moreAppsPage.setText(R.string.privacy);
			moreAppsPage.setTextColor(0xFFFFFFFF);
			moreAppsPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,res.dp(75)));
			privacyRow = pos + 1;
			pageList.addView(moreAppsPage);
		}
		
		// Fills the header for the first row so it is not blank before any row change.
		onPageChanged(1);
	}

	@Override
	public void onPageChanged(int pos) {
		switch (pos) {
		// Rows 1 to 4 match the order in which populate adds them; any other position is compared
		// with the recorded optional rows.
		case 1:
			setRow(getContext().getString(R.string.units), "", res.getDrawable(R.drawable.settings_units));
			break;
		case 2:
			String autoLocation = getContext().getString(R.string.auto_location);
			String autoLocationSubtitle = autoLocation.substring(autoLocation.indexOf("\n")+1);
			String autoLocationTitle = autoLocation.substring(0,autoLocation.indexOf("\n"));
			setRow(autoLocationTitle, autoLocationSubtitle, res.getDrawable(R.drawable.settings_autolocation));
			break;
		case 3:
			// Guards the header views here because this case writes them directly instead of going
			// through setRow.
			if(icon == null || titleView == null || subtitleView == null) return;
			// Reads the stored theme index, defaulting to 1. An index outside themeNames leaves
			// the title unchanged, while the subtitle and icon are still set.
			int value = ((WeatherActivity2)getContext()).getNewVersionPrefs().getInt("background", 1);
			subtitleView.setText(getContext().getString(R.string.change_theme));
			if(value < themeNames.length && value >= 0) titleView.setText(themeNames[value]);
			icon.setImageDrawable(res.getDrawable(R.drawable.settings_backgrounds));
			break;
		case 4:
			// Joining two strings with a newline and then splitting at the first newline gives the
			// notifications text as the title and the description as the subtitle. If the
			// notifications text itself contains a newline, the split happens there instead.
			String notificationsDescription = getContext().getString(R.string.notifications) + "\n" + getContext().getString(R.string.recommendations_description);
			String notificationsSubtitle = notificationsDescription.substring(notificationsDescription.indexOf("\n")+1);
			String notificationsTitle = notificationsDescription.substring(0,notificationsDescription.indexOf("\n"));
			setRow(notificationsTitle, notificationsSubtitle, res.getDrawable(R.drawable.settings_notifications));
			break;
		default:
			if(pos == gdprRow){
				String gdprString = "GDPR";
				String subRow = "Change consent";
				setRow(gdprString, subRow, res.getDrawable(R.drawable.settings_autolocation));
			}else if(pos == privacyRow){
				String privString = getContext().getString(R.string.privacy);
				String subRow = "Open Privacy Policy";
				setRow(privString, subRow, res.getDrawable(R.drawable.settings_autolocation));
			}
			
			break;
		}
	}
	
	// Row positions of the optional entries; they follow the four fixed rows.
	public int gdprRow;
	/**
	 * Both fields keep 0 when their row is not added in populate.
	 */
	public int privacyRow;
	
	@Override
	public boolean advance() {
		// Does nothing while the host is busy or has no settings menu, but returns true either
		// way.
		if(host.settingsMenu != null && !host.isBusy){
	        host.getActivity().loadAdsIfReady();
			// The reveal runs backwards, with the radius going from the larger host dimension down
			// to 0. It is centred on the menu button, 10 dp below its y, so the menu shrinks into
			// the button over 300 ms.
			Animator a = ViewAnimationUtils.createCircularReveal(host.settingsMenu, host.container.getButtonMenuX(), host.res.dp(10) + host.container.getButtonMenuY(), Math.max(host.getWidth(), host.getHeight()), 0f);
    		a.setDuration(300);
    		a.addListener(new BottomOverlayRemoveListener(host));
    		a.start();
    	}

		return true;
	}

	@Override
	public boolean confirm() {
		// Before populate has built the list there is nothing to act on, so the press is reported
		// as unhandled.
		if(pageList == null) return false;
		switch (position) {
		case 1:
			// Each fixed row builds a new subpage, stores it in the matching field and adds it
			// full size as a child of this menu. UnitsPage.advance depends on that parent when it
			// casts getParent to SettingsMenu.
			unitsPage = new UnitsPage(host); 
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			unitsPage.setLayoutParams(lp);
			addView(unitsPage);
			animateIn(unitsPage);
			break;
		case 2:
			autoLocationPage = new AutoLocationPage(host); 
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			autoLocationPage.setLayoutParams(lp);
			addView(autoLocationPage);
			animateIn(autoLocationPage);
			break;
		case 3:
			themePage = new ThemeSettingsPage(host); 
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			themePage.setLayoutParams(lp);
			addView(themePage);
			animateIn(themePage);
			break;
		case 4:
			notificationsPage = new NotificationsPage(host); 
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			notificationsPage.setLayoutParams(lp);
			addView(notificationsPage);
			animateIn(notificationsPage);
			break;
		default:
			// The consent form reports back through a PersonalizedAdsCallback bound to the
			// activity.
			if(position == gdprRow){
				WeatherActivity2 context = host.getActivity();
				context.showConsentForm(new PersonalizedAdsCallback(context));
			}else if(position == privacyRow){
				// ACTION_VIEW with an http URI hands the policy page to whichever app the system
				// chooses to view it.
				Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("http://weatherapp.example/privacypolicy_weather.html"));
				getContext().startActivity(i);
			}
			
			break;
		}
		// Every row, including a position that matches nothing, reports the press as handled.
		return true;
	}
	
	// Slides the menu rows out while the opened page fades in, then restores the rows.
	public final void animateIn(final SettingsPage currentPage) {
		ArrayList<Animator> animationList = new ArrayList<Animator>();
		animationList.add(ObjectAnimator.ofFloat(icon, "translationX", -res.dp(30)));
		animationList.add(ObjectAnimator.ofFloat(icon, "alpha", 0));
		animationList.add(ObjectAnimator.ofFloat(subtitleView, "translationX", -res.dp(30)));
		animationList.add(ObjectAnimator.ofFloat(subtitleView, "alpha", 0));
		animationList.add(ObjectAnimator.ofFloat(titleView, "translationX", -res.dp(30)));
		animationList.add(ObjectAnimator.ofFloat(titleView, "alpha", 0));
		animationList.add(ObjectAnimator.ofFloat(pageList, "translationX", -res.dp(30)));
		animationList.add(ObjectAnimator.ofFloat(pageList, "alpha", 0));
		animationList.add(ObjectAnimator.ofFloat(currentPage, "alpha", 0, 1).setDuration(200));
			
		AnimatorSet animationSet = new AnimatorSet();
		// The set's duration applies to every child, so all nine animations, including the page
		// fade given 200 ms, run together for 400 ms.
		animationSet.setDuration(400);
		animationSet.playTogether(animationList);
		animationSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Runs the reset from the message queue after the end callback returns. It puts
				// the header views and the list back at offset 0 and opacity 1, so the next
				// animateIn starts from the same state.
				post(new Runnable() {
					@Override
					public void run() {
						icon.setTranslationX(0);
						icon.setAlpha(1);
						subtitleView.setTranslationX(0);
						subtitleView.setAlpha(1);
						titleView.setTranslationX(0);
						titleView.setAlpha(1);
						pageList.setTranslationX(0);
						pageList.setAlpha(1);
					}
				});
			}
		});
		animationSet.start();
	}
	
	/**
	 * The first argument goes to subtitleView and the second to titleView, so callers pass the row
	 * name first and its description second. Nothing is set until all three header views exist.
	 */
	public final void setRow(String subtitle, String title, Drawable d){
		if(icon == null || titleView == null || subtitleView == null) return;
		icon.setImageDrawable(d);
		titleView.setText(title);
		subtitleView.setText(subtitle);
	}
}

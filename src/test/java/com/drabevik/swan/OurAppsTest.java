package com.drabevik.swan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import app.moreapps.MoreAppsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.moreapps.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class OurAppsTest extends ScreenTestBase {
	MoreAppsServer apps;

	@Before
	public void startApps() {
		apps = MoreAppsServer.start(0);
		System.setProperty("weather.moreapps.url", "http://127.0.0.1:" + apps.getPort() + "/");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void stopApps() {
		apps.stop();
	}

	static MoreAppsView find(View v) {
		if (v instanceof MoreAppsView)
			return (MoreAppsView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				MoreAppsView f = find(((ViewGroup) v).getChildAt(i));
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void explore() {
		WeatherActivity2 a = launch(WeatherActivity2.class, null).get();
		System.out.println("SCREEN1 " + screenText(a) + " list=" + apps.listRequests + " icons=" + apps.iconRequests);
		a.findViewById(987).performClick();
		settle();
		System.out.println("SCREEN2 " + screenText(a));
		a.findViewById(2).performClick();
		settle();
		System.out.println("SCREEN3 " + screenText(a));
		MoreAppsView v = find(a.getWindow().getDecorView());
		System.out.println("VIEW " + v + " " + (v == null ? "" : texts(v)));
		ExploreTest.dump(a.getWindow().getDecorView(), "");
	}
}

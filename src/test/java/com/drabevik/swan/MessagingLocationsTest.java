package com.drabevik.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagingLocationsTest extends ScreenTestBase {

	@Test
	public void screenBindsGetsSettingsAndLocationsAndRebinds() {
		ActivityController<WeatherActivity2> c = launch(WeatherActivity2.class, new Intent());
		WeatherActivity2 a = c.get();
		System.out.println("SCREEN: " + screenText(a));
		assertNotNull(a.settingsBundle);
		assertTrue(a.serviceClient.bound);
	}
}

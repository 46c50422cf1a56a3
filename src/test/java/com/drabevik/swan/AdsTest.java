package com.drabevik.swan;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ScreenTestBase {
	void addLocation(String id) throws Exception {
		Messenger messenger = new Messenger(service.onBind(new Intent()));
		Messenger client = new Messenger(new android.os.Handler(Looper.getMainLooper()));
		Message register = Message.obtain(null, -1);
		register.replyTo = client;
		messenger.send(register);
		Message m = Message.obtain(null, 22);
		m.replyTo = client;
		Bundle b = new Bundle();
		b.putString("wuId", id);
		m.setData(b);
		messenger.send(m);
		settle();
	}

	@Test
	public void explore() throws Exception {
		addLocation(LONDON);
		WeatherActivity2 a = launch(WeatherActivity2.class, new Intent()).get();
		System.out.println("TEXT " + screenText(a));
		System.out.println("banner " + a.pausableTimer + " parent=" + (a.pausableTimer == null ? null : a.pausableTimer.getParent()) + " shown=" + (a.pausableTimer == null ? null : a.pausableTimer.shown + " adView=" + a.pausableTimer.adView));
		System.out.println("consentSet " + a.consentSet + " npa " + a.consentNpa + " interstitial " + a.interstitialManager);
		System.out.println("subscr " + a.inAppManager.subscribed + " restorePending " + a.inAppManager.restorePending);
	}
}

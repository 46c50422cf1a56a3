/*
 * Launches WeatherActivity2 against the real service at several screen qualifiers and compares
 * what the pages render with the DBItem stored for the location: header, current card, hourly
 * list, weekly rows and location list. start() waits until the pager is visible and holds pages,
 * and later checks read through the fields a and p it sets. Paging is driven by touch drags, media
 * keys, D-pad focus moves and a media session callback, and assertOnPage checks both the pager
 * position and the indicator dots. Auto location is switched off before each test, so only stored
 * locations produce pages.
 */
package com.drabevik.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.forecast.hourly.CurrentWeatherCard;
import app.forecast.hourly.DualPagePanel;
import app.forecast.hourly.HourlyPageView;
import app.forecast.hourly.LocationListPage;
import app.forecast.hourly.PageView;
import app.forecast.hourly.WeeklyPage;
import app.ui.search.ForecastCardView;
import app.ui.search.HourlyForecastView;
import app.ui.search.LocationItemView;
import app.ui.weather.WeatherSwitchAnimator;
import app.weather.home.HomePagerLayout;
import app.weather.scene.WeatherScene;
import app.weather.widget.WidgetServiceBase;

import com.drabevik.weatherservice.db.DBHourly;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.db.DBWeekly;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The main screen (WeatherActivity2) over the real service: splash, the four pages, paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class MainScreenTest extends ScreenTestBase {
	ActivityController<WeatherActivity2> c;
	WeatherActivity2 a;
	HomePagerLayout p;

	@Before
	public void autoLocationOff() {
		WidgetServiceBase.getPrefs(app, false).edit().putBoolean("autolocation", false).commit();
	}

	void start() {
		a = (c = launch(WeatherActivity2.class, new Intent())).get();
		p = a.weatherPager;
		// Blocks until the pager is visible and its adapter holds at least one page, then settles
		// so layout and posted work finish before any view is read.
		waitFor(() -> p.getVisibility() == View.VISIBLE && p.pagerAdapter.getCount() > 0);
		settle();
	}

	<T extends PageView> T page(Class<T> type) {
		// Returns the first page of the type in pager order. A missing type fails the test with
		// its simple name instead of returning null.
		for (PageView v : p.pages)
			if (type.isInstance(v))
				return type.cast(v);
		throw new AssertionError("no " + type.getSimpleName());
	}

	static String num(float v) {
		// Uses the default locale's number format so expected strings follow its separators; in an
		// English locale 12.5f gives "12.5" and 10f gives "10".
		return NumberFormat.getInstance().format(v);
	}

	String time(int hour, int minute) {
		// Sets today's date to the given hour and minute and formats it with the device's time
		// format, so 18:05 reads "6:05 PM" in a 12-hour US setting.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return DateFormat.getTimeFormat(a).format(c.getTime());
	}

	/** The next hours' temperatures, as HourlyPageView lists them (an hour already begun is left out). */
	static List<String> nextHours(DBItem item) {
		// Takes the current hour in the location's zone, built from its time offset as a raw
		// offset in milliseconds. Only the first hourly entry can be skipped, when its hour is not
		// later than now; once anything is added every later entry follows. At 14:20 local,
		// entries 14, 15, 16 give 15, 16.
		int now = Calendar.getInstance(new SimpleTimeZone((int) item.getTimeOffset(), "x")).get(Calendar.HOUR_OF_DAY);
		List<String> out = new ArrayList<>();
		for (DBHourly h : item.getHourly())
			if (!out.isEmpty() || h != item.getHourly().get(0) || h.getHour() > now)
				out.add(num(h.getTemp()) + "°");
		return out;
	}

	void assertCurrent(CurrentWeatherCard card, DBItem item) {
		// Checks each text on the current card. The condition line must start with the condition
		// name and end with today's high and low, e.g. "↑ 20° ↓ 12°". Feels-like is checked only
		// when it differs from the current temperature, wind is in mph for Fahrenheit and km/h
		// otherwise, and the update status is fresh.
		assertEquals(num(item.getCurrentTemp()) + "°", card.temperatureView.getText().toString());
		DBWeekly today = item.getWeekly().get(0);
		String condition = card.conditionView.getText().toString();
		assertTrue(condition, condition.startsWith(item.getConditionName()));
		assertTrue(condition, condition.endsWith("↑ " + num(today.getTempHigh()) + "° ↓ " + num(today.getTempLow()) + "°"));
		if (item.getFeelsLike() != item.getCurrentTemp())
			assertTrue(condition, condition.contains(" " + num(item.getFeelsLike()) + "° "));
		assertEquals(num(item.getHumidity()) + "%", card.humidityValueView.getText().toString());
		assertEquals(num(item.getWindSpeed()) + (item.isInFahrenheit() ? " mph" : " km/h"), card.windValueView.getText().toString());
		assertEquals("Updated just now", card.updateStatusView.getText().toString());
	}

	void assertHourly(HourlyPageView hourly, DBItem item) {
		List<String> rows = new ArrayList<>();
		// Collects each row's temperature text in child order; the non-empty check keeps two empty
		// lists from passing as equal.
		for (int i = 0; i < hourly.hourList.getChildCount(); i++)
			rows.add(((HourlyForecastView) hourly.hourList.getChildAt(i)).tempText);
		assertFalse(rows.isEmpty());
		assertEquals(nextHours(item), rows);
		assertEquals(time(item.getSunriseHour(), item.getSunriseMinute()), hourly.headerView.sunriseText);
		assertEquals(time(item.getSunsetHour(), item.getSunsetMinute()), hourly.headerView.sunsetText);
	}

	void key(int code) {
		// Sends a full press, down then up, through the activity's dispatch so its key handling
		// sees a complete event.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		settle();
	}

	void assertOnPage(int index) {
		// The position must match both the pager and the indicator. Each dot's background alpha
		// gives its state, 127 meaning unselected, so exactly the dot at index differs.
		assertEquals(index, p.pager.getCurrentItem());
		assertEquals(index, p.indicator.selectedIndex);
		for (int i = 0; i < p.indicator.getChildCount(); i++)
			assertEquals(i == index, p.indicator.getChildAt(i).getBackground().getAlpha() != 127);
	}

	/** A finger drag across the pager by this part of its width (negative: towards the next page). */
	void swipe(float fraction) {
		long t = SystemClock.uptimeMillis();
		// Starts 10% in from the side the finger leaves. For example, -0.8 starts at 90% of the
		// width and ends at 10%, with ten moves 30 ms apart and the up at 330 ms.
		float y = p.pager.getHeight() / 2f, x0 = p.pager.getWidth() * (fraction < 0 ? 0.9f : 0.1f);
		p.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++)
			p.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x0 + p.pager.getWidth() * fraction * i / 10, y, 0));
		p.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x0 + p.pager.getWidth() * fraction, y, 0));
		settle();
	}

	@Test
	public void leavesSplashAndShowsEachPageOfStoredLocation() throws Exception {
		DBItem item = store(LONDON);
		start();
		// Leaving the splash both flags it hidden and drops the splash view reference.
		assertTrue(a.splashHidden);
		assertNull(a.splashView);
		// This phone qualifier gives four pages, and the pager opens on index 1 rather than on the
		// first page.
		assertEquals(4, p.pagerAdapter.getCount());
		assertOnPage(1);
		// The header's second line is the weekday and local time, "kk:mm" in 24-hour mode or "h:mm
		// aa" otherwise.
		String format = DateFormat.is24HourFormat(a) ? "EE, kk:mm" : "EE, h:mm aa", header = p.header.locationText.getText().toString();
		// the local time, as of now or of the minute before (the header ticks each minute)
		assertTrue(header, header.equals(item.getDisplayCity() + "\n" + DateFormat.format(format, item.getLocalTime()))
				|| header.equals(item.getDisplayCity() + "\n" + DateFormat.format(format, item.getLocalTime() - 60000)));
		assertCurrent(page(CurrentWeatherCard.class), item);
		assertHourly(page(HourlyPageView.class), item);

		WeeklyPage weekly = page(WeeklyPage.class);
		// Only five weekly rows are drawn, each matched to the same day's high and low.
		assertEquals(5, weekly.container.getChildCount());
		for (int i = 0; i < 5; i++) {
			ForecastCardView row = (ForecastCardView) weekly.container.getChildAt(i);
			assertEquals(num(item.getWeekly().get(i).getTempHigh()) + "°", row.highTemp);
			assertEquals(num(item.getWeekly().get(i).getTempLow()) + "°", row.lowTemp);
		}
		LocationListPage list = page(LocationListPage.class);
		assertEquals(1, list.itemContainer.getChildCount());
		assertEquals(item.getId(), ((LocationItemView) list.itemContainer.getChildAt(0)).item.getId());
	}

	@Test
	public void pagingBySwipeMediaKeysAndDpadMovesPagesAndDots() throws Exception {
		store(LONDON);
		start();
		assertOnPage(1);
		// A leftward drag moves forward and a rightward one back. Two fast-forwards from 1 reach
		// 3, the last of four pages, and rewind steps back one.
		swipe(-0.8f);
		assertOnPage(2);
		swipe(0.8f);
		assertOnPage(1);
		key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
		key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
		assertOnPage(3);
		key(KeyEvent.KEYCODE_MEDIA_REWIND);
		assertOnPage(2);
		// D-pad keys page only with focus in the header: LEFT from the location text goes back,
		// and RIGHT from the menu button goes forward.
		p.header.locationText.requestFocus();
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertOnPage(1);
		p.header.menuButton.requestFocus();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertOnPage(2);
	}

	@Test
	public void firstRunWithoutLocationShowsOnlyTheList() {
		start();
		assertTrue(a.splashHidden);
		// With no location only the list page exists, at index 0, and the indicator gets no dots.
		assertEquals(1, p.pagerAdapter.getCount());
		assertEquals(0, p.pager.getCurrentItem());
		assertTrue(p.pages.get(0) instanceof LocationListPage);
		assertEquals(0, p.indicator.getChildCount());
	}

	@Test
	@Config(qualifiers = "xlarge-land-mdpi")
	public void largeScreenCombinesCurrentAndHourlyOnOnePage() throws Exception {
		DBItem item = store(LONDON);
		start();
		// The xlarge landscape qualifier merges current and hourly into one DualPagePanel, giving
		// three pages with that panel at index 1, where the pager opens.
		assertEquals(3, p.pagerAdapter.getCount());
		assertOnPage(1);
		DualPagePanel dual = page(DualPagePanel.class);
		assertEquals(dual, p.getPageAt(1));
		assertCurrent(dual.summaryPage, item);
		assertHourly(dual.detailPage, item);
	}

	@Test
	public void mediaFastForwardStillPagesAfterPauseAndResume() throws Exception {
		store(LONDON);
		start();
		// After pause and resume the media session's callback must still page; the key is then
		// delivered through the session rather than the activity's key dispatch.
		c.pause().resume();
		settle();
		Object fromSystem = ReflectionHelpers.getField(a.mediaSession, "mCbStub"); // how the system hands the session a media key
		// onFastForward takes the caller's package, pid and uid.
		ReflectionHelpers.callInstanceMethod(fromSystem, "onFastForward", ClassParameter.from(String.class, "android"),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
		settle();
		assertOnPage(2);
	}

	@Test
	public void daysOfDifferentWeatherGetTheirOwnIcons() throws Exception {
		DBItem item = store(LONDON);
		start();
		// Changes the first two days in place after the screen has drawn, then has the weekly page
		// redraw through setItem, so the rows reflect different conditions.
		item.getWeekly().get(0).setWeeklyData(2, "Rain", 2, false, 10, 5, 1, true);
		item.getWeekly().get(1).setWeeklyData(3, "Snow", 1, false, 1, -3, 2, false);
		WeeklyPage weekly = page(WeeklyPage.class);
		weekly.setItem(item);
		// Days with different weather must not share one icon object.
		assertNotSame(((ForecastCardView) weekly.container.getChildAt(0)).icon, ((ForecastCardView) weekly.container.getChildAt(1)).icon);
	}

	@Test
	@Config(qualifiers = "w320dp-h576dp-port-ldpi")
	public void backgroundFillsASmallScreen() {
		start();
		// The bgWidth and bgHeight the activity keeps must equal the background view's laid-out
		// size.
		assertEquals(a.backgroundView.getWidth(), a.bgWidth);
		assertEquals(a.backgroundView.getHeight(), a.bgHeight);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
	public void backgroundFillsATabletScreen() {
		start();
		assertEquals(a.backgroundView.getWidth(), a.bgWidth);
		assertEquals(a.backgroundView.getHeight(), a.bgHeight);
	}

	@Test
	@Config(qualifiers = "xlarge-port-mdpi")
	public void largePortraitScreenStacksCurrentAboveHourly() throws Exception {
		store(LONDON);
		start();
		DualPagePanel dual = page(DualPagePanel.class);
		// In portrait the two halves stack: the summary gets a real height, and the detail starts
		// where it ends and reaches the panel's bottom.
		assertTrue(dual.summaryPage.getHeight() > 0);
		assertEquals(dual.summaryPage.getBottom(), dual.detailPage.getTop());
		assertEquals(dual.getHeight(), dual.detailPage.getBottom());
	}

	@Test
	public void heavySnowIconDrawsEachLayerOnce() throws Exception {
		DBItem item = store(LONDON);
		// Only the condition changes to 15, with the item's own index, darkness and update time
		// kept. The scene may still be pending when the page appears, so either the active or the
		// pending animation is accepted.
		item.setConditionData(item.getDataIndex(), 15, "Heavy snow", 3, item.isDark(), item.getLastUpdated());
		start();
		WeatherSwitchAnimator icon = page(CurrentWeatherCard.class).iconView;
		waitFor(() -> icon.activeAnimation != null || icon.pendingAnimation != null);
		WeatherScene scene = icon.activeAnimation != null ? icon.activeAnimation : icon.pendingAnimation;
		assertEquals(15, scene.type);
		assertEquals("snow, mist, cloud, lite mist", 4, scene.items.size());
	}
}

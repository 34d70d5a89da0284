/*
 * Runs the same widget scenarios for both provider and configuration pairs, each with the suffix
 * its preference keys use. Each test places a widget with the HomeScreen helpers and drives it
 * through configure, alarm ticks, taps or lifecycle broadcasts. It then checks the activity
 * result, the SKIN and ID entries in MisPreferencias, the scheduled alarms and the layout and hand
 * that the widget shows. Robolectric gives each test a fresh application, so every test starts
 * with no widget placed and no preferences or alarms.
 */
package com.fentenix.reloj_analogicoFREE;

import static com.fentenix.reloj_analogicoFREE.HomeScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs of each widget, placed and driven as the home screen does it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WidgetsTest {
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> parameters() {
		// Each row is provider, configure activity and preference key suffix; {0} names each run
		// by its provider.
		return Arrays.asList(new Object[][] {
				{ Widget1.class, Configuracion1.class, "_G" },
				{ Widget2.class, Configuracion2.class, "_P" } });
	}

	private final Class<?> provider, configuration;
	private final String suffix;

	public WidgetsTest(Class<?> provider, Class<?> configuration, String suffix) {
		this.provider = provider;
		this.configuration = configuration;
		this.suffix = suffix;
	}

	private SharedPreferences prefs() {
		return context().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	/** The widget shows the skin's layout and the hand of the second it was drawn in. */
	private void assertShows(int id, int skin, int secondBefore) {
		assertEquals("reloj_" + skin, layoutName(id));
		// The second is read again after drawing because the clock may cross a second boundary in
		// between, so either hand is accepted; with secondBefore 59 and a draw just after the
		// minute turns, segundero59 and segundero0 both pass.
		int secondAfter = new Date().getSeconds();
		assertTrue(handName(id), Arrays.asList("segundero" + secondBefore, "segundero" + secondAfter).contains(handName(id)));
	}

	private Activity placeAndConfigure(int id, int position) throws Exception {
		place(provider, id);
		return configure(configureIntent(id), position);
	}

	@Test
	public void freeSkinConfiguresTheWidget() throws Exception {
		// Read before configuring, so the hand drawn during configure shows this second or a later
		// one.
		int second = new Date().getSeconds();
		// Gallery position 4 configures the widget, and the position is saved as the skin string
		// "4".
		Activity activity = placeAndConfigure(7, 4);
		assertEquals(configuration, activity.getClass());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(activity.isFinishing());
		assertEquals("4", prefs().getString("SKIN" + suffix, null));
		assertEquals(7, prefs().getInt("ID" + suffix, -1));
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmShadow().getScheduledAlarms();
		assertEquals(1, alarms.size());
		// A single repeating RTC alarm of 1000 ms drives the redraws.
		assertEquals(1000, alarms.get(0).interval);
		assertEquals(AlarmManager.RTC, alarms.get(0).type);
		assertShows(7, 4, second);
	}

	@Test
	public void lockedSkinShowsHelpAndConfiguresNothing() throws Exception {
		// Position 5 shows the help dialog instead, leaves the activity open and saves or
		// schedules nothing.
		Activity activity = placeAndConfigure(7, 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.textoAyuda), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.ayuda), shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		assertFalse(prefs().contains("SKIN" + suffix));
		assertTrue(alarmShadow().getScheduledAlarms().isEmpty());
	}

	@Test
	public void tickRedrawsWithTheSavedSkin() throws Exception {
		placeAndConfigure(7, 0);
		// Overwriting the saved skin shows that a tick reads the preference rather than the skin
		// chosen at configure time.
		prefs().edit().putString("SKIN" + suffix, "2").commit();
		int second = new Date().getSeconds();
		tick();
		assertShows(7, 2, second);
	}

	@Test
	public void tapOpensTheConfigurationOfThatWidget() throws Exception {
		placeAndConfigure(7, 1);
		// A second widget, id 9, is configured last, so the tap intent must carry the tapped
		// widget's own id, 7.
		placeAndConfigure(9, 0);
		hand(7).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(configuration.getName(), opened.getComponent().getClassName());
		assertEquals(7, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		int second = new Date().getSeconds();
		// Reconfiguring through the opened intent must redraw widget 7 with skin 3.
		configure(opened, 3);
		assertShows(7, 3, second);
	}

	@Test
	public void removalCancelsTheAlarmAndClearsTheSkin() throws Exception {
		placeAndConfigure(7, 3);
		send(AppWidgetManager.ACTION_APPWIDGET_DELETED, provider, 7);
		assertTrue(alarmShadow().getScheduledAlarms().isEmpty());
		assertFalse(prefs().contains("SKIN" + suffix));
	}

	@Test
	public void enablingRedrawsTheSavedWidgetAndRestartsItsAlarm() throws Exception {
		place(provider, 7);
		// The preferences are written as a finished configuration would leave them, without
		// running configure.
		prefs().edit().putString("SKIN" + suffix, "3").putInt("ID" + suffix, 7).commit();
		int second = new Date().getSeconds();
		send(AppWidgetManager.ACTION_APPWIDGET_ENABLED, provider, 7);
		assertShows(7, 3, second);
		assertEquals(1, alarmShadow().getScheduledAlarms().size());
	}

	@Test
	public void enablingAfterAllWereRemovedDrawsTheWidgetJustPlacedNotTheRemovedOne() throws Exception {
		// Only a stale ID 7 is saved, with no SKIN, so enabling must draw widget 9 with skin 1 and
		// give its alarm request code 9.
		prefs().edit().putInt("ID" + suffix, 7).commit();
		place(provider, 9);
		int second = new Date().getSeconds();
		send(AppWidgetManager.ACTION_APPWIDGET_ENABLED, provider, 9);
		assertShows(9, 1, second);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmShadow().getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(9, shadowOf(alarms.get(0).operation).getRequestCode());
	}

	@Test
	public void configurationShowsBothAds() throws Exception {
		// Position 5 leaves the activity open, so both ad containers can be inspected; each must
		// hold an AdView as its first child.
		Activity activity = placeAndConfigure(7, 5);
		assertTrue(((LinearLayout) activity.findViewById(R.id.publicidad)).getChildAt(0) instanceof AdView);
		assertTrue(((LinearLayout) activity.findViewById(R.id.publicidad2)).getChildAt(0) instanceof AdView);
	}
}

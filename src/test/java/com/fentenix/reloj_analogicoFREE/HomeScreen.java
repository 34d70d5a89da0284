/*
 * Drives an app widget through its life under Robolectric as a launcher would, through static
 * helpers that WidgetsTest imports and the run test chains. place registers the provider with the
 * shadow AppWidgetManager and binds an id. configureIntent and configure then open the provider's
 * configure activity, pick a gallery item and press aceptar. tick fires the scheduled alarms, send
 * broadcasts lifecycle actions, and layoutName, hand and handName read back what the widget last
 * drew. configure, tick and send each end by draining the main looper, so their effects are
 * visible to the next call.
 */
package com.fentenix.reloj_analogicoFREE;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xmlpull.v1.XmlPullParser;

/**
 * Does the home screen's part for the app under Robolectric: places a widget, opens its configure
 * activity, sends its alarm, taps it and removes it. Run on its own as the README says
 * (-Dwidget=1|2 -Dposition=0..10); the tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
	/**
	 * getAttributeValue matches attributes by namespace and name, so without this URI the
	 * configure attribute would not be found.
	 */
	static final String ANDROID = "http://schemas.android.com/apk/res/android";

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static AppWidgetManager widgets() {
		return AppWidgetManager.getInstance(context());
	}

	/** Installs the provider as its appwidget-provider xml describes it, and binds a new id to it. */
	static void place(Class<?> provider, int appWidgetId) throws Exception {
		ComponentName component = new ComponentName(context(), provider);
		PackageManager pm = context().getPackageManager();
		XmlResourceParser xml = pm.getReceiverInfo(component, PackageManager.GET_META_DATA)
				.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Skips prolog events up to the root element, so the attribute read below comes from the
		// provider element.
		while (xml.next() != XmlPullParser.START_TAG) {
		}
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = component;
		// Only provider and configure are filled in, and configureIntent later reads this
		// configure component back.
		info.configure = new ComponentName(context(), xml.getAttributeValue(ANDROID, "configure"));
		shadowOf(widgets()).addInstalledProvider(info);
		// After binding, getAppWidgetInfo for this id returns the info installed above.
		shadowOf(widgets()).bindAppWidgetId(appWidgetId, component);
	}

	/** Opens the activity that the intent names, selects the gallery position and presses Aceptar. */
	static Activity configure(Intent intent, int position) throws Exception {
		// The class is loaded from the intent's component name, so the intent must be explicit;
		// this lets the same helper open whichever configure activity the intent names, including
		// one started by a widget tap.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the activity through create, start and resume and makes it visible, so the
		// views found below are inflated.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		((Gallery) activity.findViewById(R.id.myGallery)).setSelection(position);
		// Lets work posted by the selection run before the click, so the press sees the chosen
		// position.
		idle();
		// The press either finishes the activity with a result or shows a dialog; callers tell
		// these apart afterwards.
		activity.findViewById(R.id.aceptar).performClick();
		idle();
		return activity;
	}

	static Intent configureIntent(int appWidgetId) {
		// The component comes from the info that place installed, so place must run first for this
		// id.
		return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setComponent(widgets().getAppWidgetInfo(appWidgetId).configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowAlarmManager alarmShadow() {
		return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
	}

	static void tick() throws Exception {
		// Sends each pending alarm's PendingIntent once, as if all fired now; the alarms stay
		// scheduled, so each call acts as one tick.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmShadow().getScheduledAlarms()) {
			alarm.operation.send();
		}
		idle();
	}

	static void send(String action, Class<?> provider, int appWidgetId) {
		// The explicit class delivers the broadcast only to the given provider.
		context().sendBroadcast(new Intent(action).setClass(context(), provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
		idle();
	}

	static View hand(int appWidgetId) {
		// Reads the imgsecond view out of the view that the shadow manager keeps for this widget
		// id.
		return shadowOf(widgets()).getViewFor(appWidgetId).findViewById(R.id.imgsecond);
	}

	/** The name of the layout that the widget shows, as the RemoteViews that drew it tagged it. */
	static String layoutName(int appWidgetId) {
		View view = shadowOf(widgets()).getViewFor(appWidgetId);
		// getResourceEntryName gives the bare name, such as reloj_4, without package or type.
		return context().getResources().getResourceEntryName((Integer) view.getTag(com.android.internal.R.id.widget_frame));
	}

	static String handName(int appWidgetId) {
		ImageView hand = (ImageView) hand(appWidgetId);
		// The shadow records which resource the drawable was created from; tests compare its entry
		// name, such as segundero12.
		return context().getResources().getResourceEntryName(shadowOf(hand.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void run() throws Exception {
		// Any widget value other than 2 selects Widget1; position defaults to 0.
		int widget = Integer.getInteger("widget", 1), position = Integer.getInteger("position", 0);
		Class<?> provider = widget == 2 ? Widget2.class : Widget1.class;
		int appWidgetId = 42;
		place(provider, appWidgetId);
		Activity activity = configure(configureIntent(appWidgetId), position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog after aceptar means the chosen item did not configure the widget, so the run
		// stops there.
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			return;
		}
		int result = shadowOf(activity).getResultCode();
		System.out.println(provider.getSimpleName() + " configured: result "
				+ (result == Activity.RESULT_OK ? "RESULT_OK" : String.valueOf(result)) + ", id "
				+ shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Three ticks one second apart let the printed hand name change between lines.
		for (int i = 0; i < 3; i++) {
			tick();
			System.out.println("tick: " + layoutName(appWidgetId) + " " + handName(appWidgetId));
			Thread.sleep(1000);
		}
		hand(appWidgetId).performClick();
		// getNextStartedActivity returns the intent that the tap started.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("tap opens " + opened.getComponent().getShortClassName() + " for id "
				+ opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		send(AppWidgetManager.ACTION_APPWIDGET_DELETED, provider, appWidgetId);
		// Prints how many alarms remain once the delete broadcast has been handled.
		System.out.println("removed: " + alarmShadow().getScheduledAlarms().size() + " alarms left");
	}
}

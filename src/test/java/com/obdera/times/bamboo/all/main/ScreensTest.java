/*
 * Drives the app's screens under Robolectric and checks what each one shows, stores and starts:
 * the gallery leading through the splash to the puzzle, solving the puzzle, the picture screen,
 * the menu and rate dialogs, the exit flow, the reminder service and the app library. The
 * application object's bitmap slot passes images between screens, and the "Bamboo" preferences
 * hold closeTime, time and isStopActivity across the launch, exit and service tests. Started
 * activities and services are read back from Robolectric's shadow queues. Each read consumes one
 * entry, so a test must read them in the order the app started them.
 */
package com.obdera.times.bamboo.all.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.obdera.times.bamboo.all.ApplicationBitmap;
import com.obdera.times.bamboo.all.R;
import com.obdera.times.bamboo.all.Sprite;
import com.obdera.times.bamboo.all.game.GalleryFlow;
import com.obdera.times.bamboo.all.game.GameActivity;
import com.obdera.times.bamboo.all.game.TransfActivity;
import com.obdera.times.bamboo.all.puzzle.PuzzleActivity;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static final String PKG = "com.obdera.times.bamboo.all";
	/**
	 * The Robolectric application cast to ApplicationBitmap; setBitmap and getBitmap on it are how
	 * a picture reaches the puzzle screen, so several tests set or check it directly.
	 */
	private final ApplicationBitmap app = (ApplicationBitmap) RuntimeEnvironment.getApplication();

	/** MainActivity may open the app library at launch (1 in 3); those starts are drained. */
	private MainActivity launchMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Pops queued start intents until none is left, so later reads of the queue see only
		// starts caused by the test's own actions.
		while (shadowOf(activity).getNextStartedActivity() != null) { }
		return activity;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the tests read and seed keys such as closeTime, time and
	 * isStopActivity here.
	 */
	private SharedPreferences prefs() { return app.getSharedPreferences("Bamboo", 0); }

	/**
	 * One "WxH" string lets a failed assertion show both sides at once, e.g. "300x300".
	 */
	private static String size(Bitmap b) { return b.getWidth() + "x" + b.getHeight(); }

	/**
	 * Gives the class name of the next started activity or null when none is queued, and consumes
	 * that intent.
	 */
	private static String nextOpened(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Counts slots whose entry is not its own index, e.g. {0, 2, 1, 3, 4, 5, 6, 7, 8} gives 2; a
	 * solved board gives 0.
	 */
	private static int misplaced(int[] places) {
		return (int) java.util.stream.IntStream.range(0, places.length).filter(slot -> places[slot] != slot).count();
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, not its superclasses, and throws
	 * NoSuchFieldException if the field is renamed.
	 */
	private static Object field(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	@Test
	public void galleryShowsReflectedImagesAndATapLeadsThroughTheSplashToThePuzzle() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		GalleryFlow gallery = activity.findViewById(R.id.pic_gallery);
		// The gallery is expected to hold image1 to image12 from the drawable resources, in that
		// order.
		assertEquals(12, gallery.getAdapter().getCount());
		int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The expected view size depends on the screen height: below 480 gives 120x180, exactly
		// 480 gives 180x240, anything taller gives 270x360.
		String viewSize = screenHeight < 480 ? "120x180" : screenHeight == 480 ? "180x240" : "270x360";
		Intent opened = null;
		for (int i = 0; i < 12; i++) {
			int resId = activity.getResources().getIdentifier("image" + (i + 1), "drawable", PKG);
			Bitmap image = BitmapFactory.decodeStream(activity.getResources().openRawResource(resId));
			ImageView view = (ImageView) gallery.getAdapter().getView(i, null, gallery);
			// Each gallery bitmap has the source width and half as much height again, e.g. 200x300
			// becomes 200x450; multiplying before dividing keeps odd heights from losing a pixel
			// early.
			assertEquals(image.getWidth() + "x" + image.getHeight() * 3 / 2, size(((BitmapDrawable) view.getDrawable()).getBitmap()));
			assertEquals(viewSize, view.getLayoutParams().width + "x" + view.getLayoutParams().height);
			// Clearing the slot first proves the click itself stored the image checked below.
			app.setBitmap(null);
			gallery.performItemClick(view, i, i);
			// The stored bitmap must match the size decodeResource gives, not the raw stream
			// decode above.
			assertEquals(size(BitmapFactory.decodeResource(activity.getResources(), resId)), size(app.getBitmap()));
			// Kept after the loop, so the splash below starts from the last click's intent, the
			// one for image12.
			opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(TransfActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(resId, opened.getIntExtra("PIC", -1));
		}
		TransfActivity splash = Robolectric.buildActivity(TransfActivity.class, opened).setup().get();
		assertTrue(splash.findViewById(R.id.splashImage).getBackground() instanceof BitmapDrawable);
		// Nothing may open after 1400 ms, but after 1500 ms the puzzle has started and the splash
		// is finishing, so the splash delay lies in (1400, 1500] ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(nextOpened(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(PuzzleActivity.class.getName(), nextOpened(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void puzzleSwapsPressedTilesAndReportsTheSolutionAfterTheLastSwap() throws Exception {
		// A blank 300x300 bitmap is placed in the application slot before the puzzle is built,
		// because the puzzle takes its picture from there.
		app.setBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
		// These are the activity's own arrays, so the loop sees each swap only if the activity
		// updates them in place.
		int[] places = (int[]) field(activity, "places");
		Sprite[] tiles = (Sprite[]) field(activity, "tiles");
		// The board is a 3x3 grid: slot s is at column s % 3 and row s / 3, and taps land on tile
		// centres, e.g. slot 5 on a 1080-wide screen gives tw 360 and x = 2 * 360 + 180 = 900.
		int tw = activity.getDisplayMetrics().widthPixels / 3, th = activity.getDisplayMetrics().heightPixels / 3;
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue("starts shuffled", misplaced(places) > 0);
		while (misplaced(places) > 0) {
			// No toast may appear while any tile is still out of place.
			assertNull(ShadowToast.getTextOfLatestToast());
			// a is the first wrong slot and b the slot whose entry is a; swapping them fixes slot
			// a, so every round fixes at least one slot and the loop ends within eight rounds.
			int a = 0, b = 0;
			while (places[a] == a) a++;
			while (places[b] != a) b++;
			// The positions are recorded before the presses so the check below can prove that the
			// two tiles traded posX and posY.
			Sprite ta = tiles[places[a]], tb = tiles[places[b]];
			String aAt = ta.posX + "," + ta.posY, bAt = tb.posX + "," + tb.posY;
			for (int slot : new int[] { a, b }) {
				// Two ACTION_DOWN presses, first on slot a and then on slot b, are what make one
				// swap.
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
						(slot % 3) * tw + tw / 2f, (slot / 3) * th + th / 2f, 0));
			}
			assertEquals(bAt, ta.posX + "," + ta.posY);
			assertEquals(aAt, tb.posX + "," + tb.posY);
			assertEquals(a, places[a]);
		}
		// The toast is checked only after the last swap, so it proves the solved state is what
		// triggers it.
		assertEquals("Puzzle solved!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureScreenShowsSharesSavesAndCloses() {
		// The bmpValue extra picks the picture the screen loads.
		Intent start = new Intent(app, PopActivity.class).putExtra("bmpValue", "frames/prologue_0.png");
		PopActivity activity = Robolectric.buildActivity(PopActivity.class, start).setup().get();
		Bitmap picture = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
		assertNotNull(picture);
		activity.findViewById(R.id.saveto).performClick();
		// assertSame requires that the very same Bitmap object is handed to the application before
		// the puzzle opens.
		assertSame(picture, app.getBitmap());
		assertEquals(PuzzleActivity.class.getName(), nextOpened(activity));
		activity.findViewById(R.id.closeto).performClick();
		// The share click below still runs after close has put the activity into finishing.
		assertTrue(activity.isFinishing());
		// insertImage writes to the media store: its first row's stream is an in-memory one here.
		Uri stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// Registered before the click so that the image insert writes into this stream; a
		// non-empty stream proves the picture bytes were stored.
		shadowOf(activity.getContentResolver()).registerOutputStream(stored, written);
		activity.findViewById(R.id.shareto).performClick();
		assertTrue(written.size() > 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Talking Bamboo Man  Picture", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Spanned text = (Spanned) send.getCharSequenceExtra(Intent.EXTRA_TEXT);
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, links.length);
		// Exactly one link must be present, starting at character 19 of the share text.
		assertEquals(19, text.getSpanStart(links[0]));
		// The shared stream must be the same media store row that received the bytes.
		assertEquals(stored, send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
		// Reuses the start intent with a path that yields no picture; having no drawable and
		// having a drawable without a bitmap are both accepted.
		start.putExtra("bmpValue", "frames/none.png");
		PopActivity empty = Robolectric.buildActivity(PopActivity.class, start).setup().get();
		BitmapDrawable none = (BitmapDrawable) ((ImageView) empty.findViewById(R.id.image)).getDrawable();
		assertTrue(none == null || none.getBitmap() == null);
	}

	@Test
	public void menuItemsShowInfoAndAboutDialogsThatTheirButtonsDismiss() {
		MainActivity activity = launchMain();
		// Each pair holds a menu item id and the id of the button in the resulting dialog that
		// must dismiss it.
		for (int[] c : new int[][] { { R.id.info, R.id.infoBtn }, { R.id.about, R.id.aboutBtn } }) {
			shadowOf(activity).clickMenuItem(c[0]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(c[0] == R.id.info ? InfoDialog.class : AboutDialog.class, dialog.getClass());
			assertTrue(dialog.isShowing());
			dialog.findViewById(c[1]).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void ratePromptOpensTheStorePageOrCloses() {
		MainActivity activity = launchMain();
		// The rate prompt is built directly, so this test covers only its two buttons and not when
		// the app chooses to show it.
		TipDialog rate = new TipDialog(activity);
		rate.show();
		rate.findViewById(R.id.rateBtn).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		// Action and data are compared as one string so a mismatch shows both.
		assertEquals(Intent.ACTION_VIEW + " market://details?id=" + PKG, market.getAction() + " " + market.getDataString());
		assertFalse(rate.isShowing());
		TipDialog close = new TipDialog(activity);
		close.show();
		close.findViewById(R.id.closeBtn).performClick();
		assertFalse(close.isShowing());
		// The close button must start nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeExitingAndYesSavesTimeStartsRemindersAndExits() {
		MainActivity activity = launchMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit the app?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The looper is idled so any work posted by the button has run before the dialog and
		// activity are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A one-element array lets the anonymous security manager record the exit status.
		int[] exitStatus = { -1 };
		SecurityManager old = System.getSecurityManager();
		// Every permission is allowed except that System.exit is turned into a SecurityException
		// that records the status. The previous manager is restored in finally so later tests run
		// normally.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) { exitStatus[0] = status; throw new SecurityException("exit stopped"); }
		});
		// before and the time read after the click bracket the stored closeTime.
		long before = System.currentTimeMillis();
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) { // System.exit(0) reached
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals(0, exitStatus[0]);
		long closeTime = prefs().getLong("closeTime", 0);
		assertTrue(closeTime >= before && closeTime <= System.currentTimeMillis());
		// Service starts are recorded on the application's shadow, not the activity's.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RemindService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("isStartActivity", false));
	}

	@Test
	public void launchStopsRemindersAndTheServiceNotifiesAndStoresTheNextLevel() {
		launchMain();
		// Launch must set isStopActivity and stop the service; the stop intent carries the
		// package-qualified class name as its action.
		assertTrue(prefs().getBoolean("isStopActivity", false));
		assertEquals(PKG + ".main.RemindService", shadowOf(app).getNextStoppedService().getAction());
		// A stored time of 9 and a closeTime of now are the input for the first service run.
		prefs().edit().putInt("time", 9).putLong("closeTime", System.currentTimeMillis()).commit();
		Intent start = new Intent(app, RemindService.class).putExtra("isStartActivity", true);
		ServiceController<RemindService> visited = Robolectric.buildService(RemindService.class, start).create().startCommand(0, 1);
		// The task is run directly rather than waiting for any timer to fire it.
		new RemindTask(visited.get()).run();
		// "notification" is the NOTIFICATION_SERVICE name, and the reminder is expected under id
		// 1.
		Notification n = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(1);
		assertEquals("Talking Bamboo Man remind news", n.tickerText.toString());
		assertEquals("Talking Bamboo Man", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("So boring! Play with me for a while!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// One task run raises the level from the stored 9 to 10.
		assertEquals(10, visited.get().reminderLevel);
		visited.destroy();
		// Destroying the service stores 1, not the level 10, and clears isStopActivity.
		assertEquals(1, prefs().getInt("time", 0));
		assertFalse(prefs().getBoolean("isStopActivity", true));
		prefs().edit().putBoolean("isStopActivity", true)
				.putLong("closeTime", System.currentTimeMillis() - 17 * 86400000L).commit();
		ServiceController<RemindService> away = Robolectric.buildService(RemindService.class, start).create().startCommand(0, 2);
		away.get().reminderLevel = 6;
		// With level 6 and a 17-day absence, destroy stores 4.
		away.destroy();
		assertEquals(4, prefs().getInt("time", 0));
		RemindService restarted = Robolectric.buildService(RemindService.class).create().get();
		// With a null intent the level stays at the stored value of 4.
		restarted.onStartCommand(null, 0, 3);
		assertEquals("a sticky restart brings no intent", 4, restarted.reminderLevel);
	}

	@Test
	public void appLibraryShowsTilesOpensStorePagesSharesAndCloses() {
		DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.app_library);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("Poodle", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_title)).getText().toString());
		// The column width is expected to be a third of the screen width less 40 pixels, e.g. 1080
		// gives 1040 / 3 = 346.
		assertEquals((activity.getResources().getDisplayMetrics().widthPixels - 40) / 3, grid.getRequestedColumnWidth());
		// Position 1 must open the store page of the package named below.
		grid.performItemClick(null, 1, 1);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.obdera.times.lion1.all", market.getAction() + " " + market.getDataString());
		// The selection listener is called directly, and the test then reads the selectedIndex it
		// sets.
		grid.getOnItemSelectedListener().onItemSelected(grid, null, 5, 5);
		assertEquals(5, activity.selectedIndex);
		activity.findViewById(R.id.share).performClick();
		Intent shared = shadowOf(activity).getNextStartedActivity();
		// Accepts either a chooser wrapping the send intent or a bare send intent.
		Intent send = Intent.ACTION_CHOOSER.equals(shared.getAction()) ? shared.<Intent>getParcelableExtra(Intent.EXTRA_INTENT) : shared;
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(PKG));
		activity.findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
	}
}

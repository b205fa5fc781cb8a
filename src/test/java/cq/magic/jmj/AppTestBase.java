/*
 * Gives every test a fresh Backend on a fixed local port, mounted external storage, a sandbox flag
 * turned off so MainActivity's tabs can start, and Application's mutable statics put back to the
 * values first seen. The static helpers drive screens on Robolectric's paused main looper: click
 * idles it after each click, while await polls with real sleeps because requests and image loads
 * run on other threads. holdTasks, runTask and runTasks queue AsyncTasks so a test can run their
 * background parts and answers in a chosen order, and leaveWhileLoading builds on them.
 */
package cq.magic.jmj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import cq.magic.jmj.intent.Application;
import cq.magic.jmj.main.R;
import stub.Backend;

/**
 * Starts a fresh backend stand-in for each test on the port that the jmj.url setting names, and
 * puts Application's statics back to their first values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static final Map<Field, Object> initial = new HashMap<>();
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// The port is chosen once per JVM. Binding to port 0 and closing the socket finds a free
		// port, and the property then keeps it for every later test.
		if (System.getProperty("jmj.url") == null) {
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("jmj.url", "http://127.0.0.1:" + s.getLocalPort() + "/JKAPP/");
			}
		}
		int port = Integer.parseInt(System.getProperty("jmj.url").replaceAll(".*:(\\d+)/.*", "$1"));
		backend = new Backend().start(port);
		// A thread left from the last test may have fixed the storage folder on that test's folder.
		ShadowEnvironment.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MainActivity's tabs start through LocalActivityManager, whose launch path asks a package
		// manager call that Robolectric lacks when this flag is on.
		Object flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		if (!(flags instanceof FakeFeatureFlagsImpl)) {
			FakeFeatureFlagsImpl fake = new FakeFeatureFlagsImpl((FeatureFlags) flags);
			fake.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", fake);
		}
		// Only static fields that are not final are handled. The first time a field is met its
		// value is stored, and every test, the first included, sets it back to that value, so a
		// value one test writes does not reach the next.
		for (Field f : Application.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				if (!initial.containsKey(f)) {
					initial.put(f, f.get(null));
				}
				f.set(null, initial.get(f));
			}
		}
	}

	@After
	public void stopBackend() throws InterruptedException {
		// The covers' downloads end first, so that none saves its image into the next test's folder.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// Threads are picked by whether AsyncBitmapLoader appears in their stack, and each
			// gets up to five seconds to end.
			if (Arrays.toString(t.getValue()).contains("AsyncBitmapLoader")) {
				t.getKey().join(5000);
			}
		}
		backend.stop();
	}

	/**
	 * Shared by holdTasks, runTask and runTasks. Tasks run in the order they were started.
	 */
	private static final List<Runnable> tasks = new ArrayList<>();

	/** The AsyncTasks started from now on wait until runTask or runTasks runs them. */
	protected static void holdTasks() {
		tasks.clear();
		// The executor only adds each task to the list, so nothing runs until runTask.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	/** Runs the background part of the first held task; its answer waits for the main looper. */
	protected static void runTask() {
		// Runs the oldest held task. It fails with an index error when no task is held.
		tasks.remove(0).run();
	}

	/** Runs the held tasks and their answers, and lets the tasks started later run at once. */
	protected static void runTasks() {
		// Clearing the override first means tasks started by the answers run at once instead of
		// being held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		while (!tasks.isEmpty()) {
			runTask();
		}
		// Idling delivers the answers that the background parts posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Leaves the screen while the request that start makes runs: its loading dialog goes, and the late answer shows nothing. */
	protected static <T extends Activity> void leaveWhileLoading(Class<T> cls, Intent intent, Consumer<T> start) {
		holdTasks();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		start.accept(c.get());
		// The start action must leave a loading dialog showing. After the screen is destroyed that
		// dialog must be dismissed, and once the held tasks finish no new dialog or toast may
		// appear.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		c.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// Reset so that only a toast raised by the late answer would count.
		ShadowToast.reset();
		runTasks();
		assertTrue(loading == ShadowDialog.getLatestDialog());
		assertNull(toast());
	}

	/** Runs the main looper until the condition holds, as the AsyncTasks answer. */
	protected static void await(BooleanSupplier condition) {
		// Waits ten seconds in all. Each round idles the main looper and then sleeps 20 ms so
		// other threads can answer.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		return c.get();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("view shown", v != null);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// the next wait is for a new toast, not this one again
		ShadowToast.reset();
	}

	/** Presses the confirm button of the dialog_tishi dialog on show. */
	protected static void confirmDialog() {
		// The button is looked up in the dialog window's decor view, because it belongs to the
		// dialog's layout and not to the activity's.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.dialog_tishi_btn_2).performClick();
	}

	protected static Intent next(Activity a) {
		// Robolectric takes the intent off its queue, so each started activity is returned only
		// once.
		return shadowOf(a).getNextStartedActivity();
	}

	protected static Intent awaitNext(Activity a) {
		// A one-element array keeps the intent the lambda took, since reading the queue again
		// would find it gone.
		Intent[] found = new Intent[1];
		await(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}
}

package com.rendadex.standardcollection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rendadex.standardcollection.config.Config;
import com.rendadex.standardcollection.util.PreferencesUtils;
import com.rendadex.standardcollection.util.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** Starts the stand-in server, points the app's URLs at it and runs AsyncTasks in line. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected static StandInServer server;
	private static int users;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandInServer(new File("stubs/standin"), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void runTasksInLine() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return started;
	}

	/** The next activity that the given one started, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The rows of a list, less its footer. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Presses "load more" in the list's footer. */
	protected static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.show_more).performClick();
		idle();
	}

	protected static void clickItem(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		idle();
	}

	/** Registers a new user on the server and stores its id as a login would; returns the id. */
	protected static String loggedInUser() throws Exception {
		String name = "user" + (++users);
		call(Config.REG + "&username=" + name + "&password=" + Utils.MD5("pw") + "&mobile=13800000000");
		String userId = server.getUser(name).get("user_id").toString();
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "userId", userId);
		return userId;
	}

	/** The date of the run, as the server keeps it at registration. */
	protected static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	protected static void call(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.getInputStream().close();
	}
}

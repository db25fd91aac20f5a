/*
 * Tests the read icon on collected rows, which downloads a PDF into external storage, resumes from
 * a saved length, pauses on a second tap and opens the file with an ACTION_VIEW intent. The class
 * replaces the shared server with a subclass that holds each PDF answer on one of two latches, so
 * a test can keep a download running while it works the list. Downloads finish off the main
 * thread, so the helpers poll the activity's started intents while idling the main looper until
 * something opens or about ten seconds pass.
 */
package com.rendadex.standardcollection.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.androidbase.download.DownFile;
import com.androidbase.download.DownFileDao;
import com.androidbase.download.DownloadThread;
import com.androidbase.download.FileDownloader;
import com.sun.net.httpserver.HttpExchange;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.ServerTestCase;
import com.rendadex.standardcollection.config.Config;
import com.rendadex.standardcollection.entity.SearchStandards;
import com.rendadex.standardcollection.util.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 7: downloading and opening a collected standard's PDF. */
public class ReadPdfTest extends ServerTestCase {
	/**
	 * Standard 101's PDF address, with its space percent-encoded; it is the key under which
	 * DownFileDao keeps progress and under which the fragment tracks running downloaders.
	 */
	private static final String URL = "http://app.standards-portal.example/pdf/GB%201001-2011.pdf";
	/**
	 * The file's bytes read straight from the server's folder, to compare with what the app saved.
	 */
	private byte[] original;
	/**
	 * Where the app is expected to save the download, under download/cache_files on external
	 * storage and with the encoded name.
	 */
	private File saved;
	private FragmentTabActivity tabs;
	private ListView list;

	/** Hold PDF answers back, those that go on from a saved length (ranges) apart, until counted down or ten seconds pass, as a large file would. */
	private static CountDownLatch line, ranges;

	@BeforeClass
	public static void serveSlowly() throws IOException {
		// The shared server is stopped and replaced before any test in the class runs, so every
		// test here goes through the held servePdf. Port 0 is passed, and the port actually used
		// is read back with getPort for http.proxyPort.
		server.stop();
		server = new StandInServer(new File("stubs/standin"), 0) {
			@Override
			protected void servePdf(HttpExchange exchange, File file) throws IOException {
				// Requests carrying a Range header, which are resumed downloads, wait on ranges
				// and all others wait on line. A zero-count latch lets the answer through at once,
				// and await gives up after ten seconds, so a latch that is never counted down
				// slows a test but does not hang it.
				try {
					(exchange.getRequestHeaders().containsKey("Range") ? ranges : line).await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Interruption is rethrown as an IOException, since servePdf may only throw
					// IOException.
					throw new IOException(e);
				}
				super.servePdf(exchange, file);
			}
		};
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@Before
	public void collect() throws Exception {
		// Fresh zero-count latches before each test, so PDFs are served at once unless a test sets
		// a count; they are static because the server subclass is created once for the whole
		// class.
		line = new CountDownLatch(0);
		ranges = new CountDownLatch(0);
		// Marks external storage as mounted, since the download goes to a folder on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		original = Files.readAllBytes(new File("stubs/standin/pdf/GB 1001-2011.pdf").toPath());
		saved = new File(Environment.getExternalStorageDirectory(), "download/cache_files/GB%201001-2011.pdf");
		String userId = loggedInUser();
		// 101 and 106 are collected and appear as rows 0 and 1, which the tests tap by position.
		call(Config.COLLECT + "&user_id=" + userId + "&standard_id=101");
		call(Config.COLLECT + "&user_id=" + userId + "&standard_id=106");
		tabs = start(FragmentTabActivity.class, null);
		list = (ListView) tabs.findViewById(R.id.list_standards);
	}

	private void tapRead(int position) {
		// Builds the row's view from the adapter and clicks its read icon, then idles so work
		// posted by the click runs before the test goes on.
		list.getAdapter().getView(position, null, list).findViewById(R.id.show_read).performClick();
		idle();
	}

	/** Taps the read icon and waits for the PDF to open. */
	private Intent read(int position) throws InterruptedException {
		tapRead(position);
		return opened();
	}

	/** Waits for the download's thread to open the PDF; null if nothing opens within ten seconds. */
	private Intent opened() throws InterruptedException {
		// Polls up to 1000 times with 10 ms sleeps, about ten seconds in all, idling between
		// checks so work the download hands to the main thread gets to run.
		Intent started = shadowOf(tabs).getNextStartedActivity();
		for (int i = 0; started == null && i < 1000; i++) {
			Thread.sleep(10);
			idle();
			started = shadowOf(tabs).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void downloadsThenOpensWithoutDownloadingAgain() throws Exception {
		Intent view = read(0);
		// The saved file must match the server's bytes exactly, and the intent must point at that
		// file with the PDF MIME type.
		assertArrayEquals(original, Files.readAllBytes(saved.toPath()));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
		assertEquals("application/pdf", view.getType());

		// Setting the modified time to 0 marks the file: rewriting it would change that time, so a
		// 0 afterwards shows the second read opened the existing file without downloading it.
		saved.setLastModified(0);
		view = read(0);
		assertEquals(Uri.fromFile(saved), view.getData());
		assertEquals(0, saved.lastModified());

		// Once the file is deleted, the next read must download it again in full.
		saved.delete();
		assertEquals(Uri.fromFile(saved), read(0).getData());
		assertArrayEquals(original, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void theListAnswersWhileADownloadRuns() throws Exception {
		// Also collects 102, so that the status filter below leaves exactly one row.
		call(Config.COLLECT + "&user_id=" + PreferencesUtils.getString(tabs, "userId") + "&standard_id=102");
		// A count of 1 holds the plain download started by the tap, so the list is filtered while
		// the download is still in progress; nothing may open before the latch is released.
		line = new CountDownLatch(1);
		tapRead(0);
		click(tabs, R.id.status_check);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals(1, rows(list));
		assertEquals(102, ((SearchStandards) list.getItemAtPosition(0)).getStandard_id());
		assertNull(shadowOf(tabs).getNextStartedActivity());

		// Releasing the latch lets the held download finish, after which the file opens with its
		// full contents.
		line.countDown();
		assertEquals(Uri.fromFile(saved), opened().getData());
		assertArrayEquals(original, Files.readAllBytes(saved.toPath()));
	}

	/** Leaves the first 10000 bytes downloaded, as zeros, and saved in the download records. */
	private void partial() throws IOException {
		// Creates the cache folder first, since FileOutputStream does not create parent
		// directories.
		saved.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(saved);
		out.write(new byte[10000]);
		out.close();
		DownFile part = new DownFile();
		part.setDownUrl(URL);
		// The record says 10000 of original.length bytes are done, which matches the 10000 zero
		// bytes written, so the next download is a resume carrying a Range header.
		part.setDownLength(10000);
		part.setTotalLength(original.length);
		DownFileDao.getInstance(tabs).save(part);
	}

	private void assertResumedFrom10000() throws IOException {
		byte[] bytes = Files.readAllBytes(saved.toPath());
		// Zeros in the first 10000 bytes show the local part was kept rather than fetched again;
		// the rest must be the server's bytes from offset 10000, and the record must reach the
		// full length.
		assertArrayEquals(new byte[10000], Arrays.copyOf(bytes, 10000));
		assertArrayEquals(Arrays.copyOfRange(original, 10000, original.length),
				Arrays.copyOfRange(bytes, 10000, bytes.length));
		assertEquals(original.length, DownFileDao.getInstance(tabs).getDownFile(URL).getDownLength());
	}

	@Test
	public void aPartialDownloadGoesOnFromItsSavedLength() throws Exception {
		partial();
		read(0);
		assertResumedFrom10000();
	}

	@Test
	public void aSecondTapPausesTheDownloadAndAThirdGoesOn() throws Exception {
		partial();
		// The resumed request carries a Range header and is held on ranges, so the download is
		// still in progress when the second tap comes.
		ranges = new CountDownLatch(1);
		tapRead(0);
		// Reads the fragment's map of downloaders, keyed by URL, from the fragment shown in
		// R.id.content.
		Map<String, FileDownloader> running = ((CollectFragment2) tabs.getSupportFragmentManager().findFragmentById(R.id.content)).mFileDownloaders;
		// Waits up to about ten seconds, because just after the tap the downloader for URL, or its
		// thread, may not exist yet.
		for (int i = 0; i < 1000 && (running.get(URL) == null || running.get(URL).getThreads() == null); i++) {
			Thread.sleep(10);
		}
		DownloadThread first = running.get(URL).getThreads();
		// The second tap pauses the download, so once the held request is released the thread must
		// end without opening anything, leaving the saved length at 10000.
		tapRead(0);
		ranges.countDown();
		// join waits at most ten seconds for the paused thread to end.
		first.join(10000);
		idle();
		assertNull(shadowOf(tabs).getNextStartedActivity());
		assertEquals(10000, DownFileDao.getInstance(tabs).getDownFile(URL).getDownLength());

		// A third tap resumes from the saved 10000 bytes and opens the completed file.
		assertEquals(Uri.fromFile(saved), read(0).getData());
		assertResumedFrom10000();
	}

	@Test
	public void aFileThatIsNotPdfIsRefused() {
		// Row 1 is standard 106, whose file is refused with a not-PDF toast and without starting
		// any activity.
		tapRead(1);
		assertNull(shadowOf(tabs).getNextStartedActivity());
		assertEquals("文件名不是PDF格式，请联系管理员", ShadowToast.getTextOfLatestToast());
	}
}

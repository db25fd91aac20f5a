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
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.ServerTestCase;
import com.rendadex.standardcollection.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 7: downloading and opening a collected standard's PDF. */
public class ReadPdfTest extends ServerTestCase {
	private static final String URL = "http://app.standards-portal.example/pdf/GB%201001-2011.pdf";
	private byte[] original;
	private File saved;
	private FragmentTabActivity tabs;
	private ListView list;

	@Before
	public void collect() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		original = Files.readAllBytes(new File("stubs/standin/pdf/GB 1001-2011.pdf").toPath());
		saved = new File(Environment.getExternalStorageDirectory(), "download/cache_files/GB%201001-2011.pdf");
		String userId = loggedInUser();
		call(Config.COLLECT + "&user_id=" + userId + "&standard_id=101");
		call(Config.COLLECT + "&user_id=" + userId + "&standard_id=106");
		tabs = start(FragmentTabActivity.class, null);
		list = (ListView) tabs.findViewById(R.id.list_standards);
	}

	private Intent read(int position) {
		list.getAdapter().getView(position, null, list).findViewById(R.id.show_read).performClick();
		idle();
		return shadowOf(tabs).getNextStartedActivity();
	}

	@Test
	public void downloadsThenOpensWithoutDownloadingAgain() throws Exception {
		Intent view = read(0);
		assertArrayEquals(original, Files.readAllBytes(saved.toPath()));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(saved), view.getData());
		assertEquals("application/pdf", view.getType());

		saved.setLastModified(0);
		view = read(0);
		assertEquals(Uri.fromFile(saved), view.getData());
		assertEquals(0, saved.lastModified());
	}

	@Test
	public void aPartialDownloadGoesOnFromItsSavedLength() throws Exception {
		saved.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(saved);
		out.write(new byte[10000]);
		out.close();
		DownFile part = new DownFile();
		part.setDownUrl(URL);
		part.setDownLength(10000);
		part.setTotalLength(original.length);
		DownFileDao.getInstance(tabs).save(part);

		read(0);
		byte[] bytes = Files.readAllBytes(saved.toPath());
		assertArrayEquals(new byte[10000], Arrays.copyOf(bytes, 10000));
		assertArrayEquals(Arrays.copyOfRange(original, 10000, original.length),
				Arrays.copyOfRange(bytes, 10000, bytes.length));
		assertEquals(original.length, DownFileDao.getInstance(tabs).getDownFile(URL).getDownLength());
	}

	@Test
	public void aFileThatIsNotPdfIsRefused() {
		assertNull(read(1));
		assertEquals("文件名不是PDF格式，请联系管理员", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Robolectric tests that drive StandardsDao against the test application's context, each saving
 * entities, reading them back through its queries and deleting them. Several values contain an
 * apostrophe to check that quotes in stored text and in search terms are handled.
 */
package com.rendadex.standardcollection.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rendadex.standardcollection.entity.BookCollected;
import com.rendadex.standardcollection.entity.PDFObj;
import com.rendadex.standardcollection.entity.ReadHistory;
import com.rendadex.standardcollection.entity.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: StandardsDao's local store. */
@RunWith(RobolectricTestRunner.class)
public class StandardsDaoTest {
	/**
	 * JUnit makes a new test instance for each method, so each test gets its own dao.
	 */
	private final StandardsDao dao = new StandardsDao(RuntimeEnvironment.getApplication());

	private static PDFObj pdf(String code, String name) {
		PDFObj pdf = new PDFObj();
		pdf.setCode(code);
		pdf.setName(name);
		return pdf;
	}

	/**
	 * Fills only the id, text and mode; addTime stays null.
	 */
	private static SearchHistory history(String id, String name, String type) {
		SearchHistory h = new SearchHistory();
		h.set_id(id);
		h.setSearchName(name);
		h.setSearchType(type);
		return h;
	}

	@Test
	public void pdfsAreFoundByCodeAndPartOfTheName() {
		PDFObj first = pdf("GB 1-2000", "Children's toys");
		dao.save(first);
		dao.save(pdf("GB 2-2000", "Electric cables"));
		assertEquals("Children's toys", dao.findByCode("GB 1-2000").get(0).getName());
		// findByName matches a fragment anywhere in the name, so cab finds Electric cables.
		assertEquals("GB 2-2000", dao.findByName("cab").get(0).getCode());
		// The fragment containing an apostrophe matches only Children's toys.
		assertEquals(1, dao.findByName("n's t").size());

		dao.delete(first);
		assertEquals(1, dao.findAll().size());
		// After the first file is deleted only the second remains, and the code lookup for the
		// first returns an empty list rather than null.
		assertTrue(dao.findByCode("GB 1-2000").isEmpty());
	}

	@Test
	public void readHistoryIsSavedListedAndDeleted() {
		ReadHistory rh = new ReadHistory();
		rh.setStandard_id(101);
		dao.saveReadHistory(rh);
		assertEquals(101, dao.findReadHistory().get(0).getStandard_id());
		dao.deleteReadHistory(rh);
		assertTrue(dao.findReadHistory().isEmpty());
	}

	@Test
	public void collectIdsAreFoundAndDeletedByIdOrWhere() {
		BookCollected a = new BookCollected();
		a.setColleId("101");
		BookCollected b = new BookCollected();
		b.setColleId("1'02");
		dao.saveCollectId(a);
		dao.saveCollectId(b);
		// Ids are looked up by exact string, including one that contains a quote.
		assertEquals(1, dao.findCollectId("101").size());
		assertEquals(1, dao.findCollectId("1'02").size());

		dao.deleteCollectId(a);
		assertTrue(dao.findCollectId("101").isEmpty());
		// Deletion is checked both by entity and by raw id value.
		dao.deleteCollectIdByWhere("1'02");
		assertTrue(dao.findCollectId("1'02").isEmpty());
	}

	@Test
	public void searchHistoryIsKeptPerType() {
		dao.saveHistory(history("s1", "GB 1", "code"));
		dao.saveHistory(history("s2", "O'Brien", "name"));
		assertEquals("GB 1", dao.findAllHistoryCode().get(0).getSearchName());
		assertEquals(1, dao.findAllHistoryName().size());
		assertEquals(1, dao.findByHistoryName("O'Brien").size());
		// The name-mode entry does not show up in the code-mode query.
		assertTrue(dao.findByHistoryCode("O'Brien").isEmpty());

		dao.deleteHistory(dao.findAllHistoryCode().get(0));
		assertTrue(dao.findAllHistoryCode().isEmpty());
	}
}

/*
 * Checks note permission on document 5001: jstaff and jdev may add notes, and jstudent may not.
 */
package edu.iu.uis.eden.notes;

import static host.KewEngine.canAddNotes;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.StartedHost;

import org.junit.BeforeClass;
import org.junit.Test;

public class DefaultNoteAttributeTest {

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
	}

	@Test
	public void onlyUsersOnTheRouteLogMayAddNotes() throws Exception {
		assertTrue(canAddNotes(5001L, "jstaff"));
		assertTrue(canAddNotes(5001L, "jdev"));
		assertFalse(canAddNotes(5001L, "jstudent"));
	}
}

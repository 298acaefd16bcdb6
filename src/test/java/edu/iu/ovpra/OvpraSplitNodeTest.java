/*
 * Checks which branch the split takes. Only the version marked current decides: YesDisclosures
 * when its docHasDisclosures value is 'yes', NoDisclosures otherwise. The helpers build the
 * document content markup these cases rely on.
 */
package edu.iu.ovpra;

import static host.KewEngine.split;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class OvpraSplitNodeTest {

	private static String document(String versions) {
		return "<documentContent><applicationContent><data>" + versions + "</data></applicationContent></documentContent>";
	}

	private static String version(boolean current, String disclosures) {
		return "<version current=\"" + current + "\"><field name=\"docHasDisclosures\"><value>" + disclosures + "</value></field></version>";
	}

	@Test
	public void currentVersionWithDisclosuresTakesTheYesBranch() throws Exception {
		assertEquals(Arrays.asList("YesDisclosures"), split(document(version(false, "no") + version(true, "yes"))));
		assertEquals(Arrays.asList("NoDisclosures"), split(document(version(true, "no"))));
	}

	@Test
	public void disclosuresMissingOrOnlyOnAnOldVersionTakeTheNoBranch() throws Exception {
		// A current version with no docHasDisclosures field counts as no.
		assertEquals(Arrays.asList("NoDisclosures"), split(document("<version current=\"true\"></version>")));
		// A 'yes' on a version that isn't current is ignored.
		assertEquals(Arrays.asList("NoDisclosures"), split(document(version(false, "yes") + version(true, "no"))));
	}
}

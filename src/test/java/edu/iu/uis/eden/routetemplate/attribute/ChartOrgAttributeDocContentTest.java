/*
 * Round-trips a chart and org through ChartOrgAttribute. Its document content, wrapped in a
 * documentContent root, parses back into one attribute with the same codes.
 */
package edu.iu.uis.eden.routetemplate.attribute;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class ChartOrgAttributeDocContentTest {

	@Test
	public void docContentReadsBackTheSameChartAndOrg() {
		String docContent = new ChartOrgAttribute("BL", "UIS").getDocContent();
		List chartOrgs = new ChartOrgAttribute().parseDocContent("<documentContent>" + docContent + "</documentContent>");
		assertEquals(1, chartOrgs.size());
		ChartOrgAttribute chartOrg = (ChartOrgAttribute) chartOrgs.get(0);
		assertEquals("BL", chartOrg.getFinCoaCd());
		assertEquals("UIS", chartOrg.getOrgCd());
	}
}

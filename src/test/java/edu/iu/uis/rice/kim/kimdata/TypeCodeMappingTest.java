/*
 * Checks the two-way translation of address and phone type codes between the IU spellings and the
 * KIM codes. In the IU-to-KIM direction, each info object is mapped on its own, and a name with no
 * mapping or a null code becomes OTH. In the KIM-to-IU direction a whole KimData is mapped, and an
 * unknown code such as XYZ becomes Other.
 */
package edu.iu.uis.rice.kim.kimdata;

import static org.junit.Assert.assertEquals;

import host.StartedHost;

import org.junit.BeforeClass;
import org.junit.Test;

public class TypeCodeMappingTest {

	@BeforeClass
	public static void startHost() throws Exception {
		StartedHost.get();
	}

	private static IUEntityAddressInfo address(String type) {
		IUEntityAddressInfo address = new IUEntityAddressInfo();
		address.setAddressTypeCode(type);
		return address;
	}

	private static IUEntityPhoneInfo phone(String type) {
		IUEntityPhoneInfo phone = new IUEntityPhoneInfo();
		phone.setPhoneTypeCode(type);
		return phone;
	}

	@Test
	public void iuCodesMapToKimCodesAndBack() {
		IUToKIMTypeCodeMapping toKim = new IUToKIMTypeCodeMapping();
		assertEquals("HM", toKim.mapAddressTypeCodes(address("home")).getAddressTypeCode());
		assertEquals("OTH", toKim.mapAddressTypeCodes(address("Campus")).getAddressTypeCode());
		// A null type code does not throw; it falls to the same OTH code as an unmapped name.
		assertEquals("OTH", toKim.mapAddressTypeCodes(address(null)).getAddressTypeCode());
		assertEquals("MBL", toKim.mapPhoneInformationTypeCode(phone("Mobile")).getPhoneTypeCode());

		KimData kimData = new KimData();
		kimData.getAddresses().add(address("WRK"));
		kimData.getAddresses().add(address("XYZ"));
		kimData.getPhoneNumbers().add(phone("MBL"));
		// mapKimData is static and returns a KimData whose list order follows the input, which the
		// index-based asserts below rely on.
		KimData iu = KIMToIUTypeCodeMapping.mapKimData(kimData);
		assertEquals("Work", iu.getAddresses().get(0).getAddressTypeCode());
		assertEquals("Other", iu.getAddresses().get(1).getAddressTypeCode());
		assertEquals("Mobile", iu.getPhoneNumbers().get(0).getPhoneTypeCode());
	}
}

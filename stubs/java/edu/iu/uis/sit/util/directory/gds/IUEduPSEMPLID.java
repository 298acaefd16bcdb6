package edu.iu.uis.sit.util.directory.gds;

/**
 * Stand-in for the GDS directory's employee id attribute.
 */
public class IUEduPSEMPLID extends GdsIdentifiableAttribute {

	public IUEduPSEMPLID(String emplId) {
		super(emplId);
	}
}

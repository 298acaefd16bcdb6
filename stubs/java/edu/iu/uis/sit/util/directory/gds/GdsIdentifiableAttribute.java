package edu.iu.uis.sit.util.directory.gds;

/**
 * Stand-in for the GDS directory's identifying attribute: a value that finds one person.
 */
public abstract class GdsIdentifiableAttribute {

	private final String value;

	protected GdsIdentifiableAttribute(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return getClass().getSimpleName() + "=" + value;
	}
}

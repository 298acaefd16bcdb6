/*
 * Pairs one KimData with a KimDataToImplAdaptor; the adaptor is constructed with this connector,
 * whose getKimData returns the data passed in.
 */
package edu.iu.uis.rice.kim.kimdata;

public class KimDataToAdaptorConnector {

	private KimData kimData;
	private KimDataToImplAdaptor adaptor;
	
	
	public	KimData getKimData() {
		return kimData;
	}
	
	public KimDataToImplAdaptor getAdaptor() {
		return adaptor;
	}
	
	public KimDataToAdaptorConnector(KimData kimInfo)
	{
		this.kimData = kimInfo;
		// kimData is assigned first, so getKimData already returns it while the adaptor is being
		// constructed.
		this.adaptor = new KimDataToImplAdaptor(this);
	}
}

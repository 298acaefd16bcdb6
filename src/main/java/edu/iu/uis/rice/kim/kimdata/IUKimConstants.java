/*
 * Holds sequence-name string constants, grouped in a nested SequenceNames class.
 */
package edu.iu.uis.rice.kim.kimdata;

public class IUKimConstants 
{ 
	public static class SequenceNames
	{
		public static final String EMP_STAT_CD_MAP_S = "EMP_STAT_CD_MAP_S";
		public static final String EMP_TYPE_CD_MAP_S = "EMP_TYPE_CD_MAP_S";
	}
}

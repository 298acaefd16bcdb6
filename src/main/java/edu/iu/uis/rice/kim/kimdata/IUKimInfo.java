package edu.iu.uis.rice.kim.kimdata;

/**
 * This is a marker interface for KIM data info objects.
 */

public interface IUKimInfo { }

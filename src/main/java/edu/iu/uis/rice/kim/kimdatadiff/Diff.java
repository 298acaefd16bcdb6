/*
 * Marker interface with no methods, implemented by the diff classes.
 */
package edu.iu.uis.rice.kim.kimdatadiff;

public interface Diff {

}

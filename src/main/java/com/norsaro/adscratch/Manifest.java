/*
 * Holds the flashlight permission string as a constant for code to reference.
 */
package com.norsaro.adscratch;

public final class Manifest {

	public static final class permission {
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
	}
}

// Stand-in for Google Play services (not served): the exception MapsInitializer.initialize declares.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	/**
	 * Unlike Play services, errorCode is not kept as a field.
	 */
	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}

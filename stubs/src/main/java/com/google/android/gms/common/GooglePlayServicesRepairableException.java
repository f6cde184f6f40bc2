// Stand-in for Google Play services: only what MainActivity uses.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	private static final long serialVersionUID = 1L;

	public GooglePlayServicesRepairableException(int errorCode, String message) {
		super(message + " (" + errorCode + ")");
	}
}

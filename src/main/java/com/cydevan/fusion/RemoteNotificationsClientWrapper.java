package com.cydevan.fusion;

/**
 * Hands push registrations and messages on to the Fusion engine's native library.
 */
public class RemoteNotificationsClientWrapper {
	/**
	 * Set by the host while its activity is paused: a message that arrives then is shown as a
	 * local notification instead of being announced.
	 */
	public static boolean sm_paused = false;

	public static native void announceMessage(String payload);

	public static native void announceRegistrationID(String registrationId);
}

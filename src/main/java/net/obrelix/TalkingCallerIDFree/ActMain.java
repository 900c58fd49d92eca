/*
 * Subclasses the library's main activity and overrides its customization hook with an empty body.
 */
package net.obrelix.TalkingCallerIDFree;

// Launcher activity: the library's main screen, with nothing more to customize
public class ActMain extends net.obrelix.LibrarySmartRingtone.ActMain {
	@Override
	public void OnCreateCustomization() {
	}
}

package cysaza.snapremote.founder.ui.views;

/* ButtonState enumeration.
 * Will be used for styling RotateImageButton.
 */
public enum ButtonState {
	UNDEFINED,
	/**
	 * Initial state, meaning the image has no color filter.
	 */
	NORMAL,
	DISABLED,
	FOCUSED,
	PRESSED
}

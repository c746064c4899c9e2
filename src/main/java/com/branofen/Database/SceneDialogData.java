/*
 * One dialog line of a scene with its order, sounds, and display, shake and vibration flags;
 * _Clear drops the strings.
 */
package com.branofen.Database;

public class SceneDialogData {

	public String dialog;
	public int sequence;

	public String bgSound;
	public String effectSound;
	
	public boolean isViewCharactor;
	public boolean isShake;
	public boolean isVibrator;
	
	
	public void _Clear() {
		bgSound = null;
		effectSound = null;
		
		dialog = null;		
	}
}

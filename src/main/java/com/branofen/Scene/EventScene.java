/*
 * Declares identifiers for scripted event scenes and the calls an event scene offers: opening and
 * closing with a callback target and selector name, playing a named dialog, stepping through
 * dialog actions, highlighting characters and clearing.
 */
package com.branofen.Scene;

public interface EventScene {
	
	public static final int SCENE_E1S1_WINDOW			= 34;
	public static final int SCENE_E1S2_GLOBE			= 38;
	public static final int SCENE_E1S4_CLEAR			= 98;
	public static final int SCENE_E2S1_NUMBER			= 45;
	public static final int SCENE_E2S2_TRACE			= 26;
	public static final int SCENE_E2S4_WINDOW			= 49;
	public static final int SCENE_E3S3_EXPLOSION		= 7;
	public static final int SCENE_E3S4_WATCH			= 57;
	public static final int SCENE_E3S5_MOVESTUDY		= 16;
	public static final int SCENE_E4S1_PENDANT			= 62;
	public static final int SCENE_E4S3_START			= 71;
	public static final int SCENE_E4S4_GEAR				= 77;
	public static final int SCENE_E5S1_START			= 86;
	public static final int SCENE_E5S3_START			= 111;
	public static final int SCENE_E5S5_OPENDOOR			= 120;
	
	/**
	 * The target and selector pair has the same shape as the pair
	 * EventSceneControl.playDialogAction takes, where the selector names a public no-argument
	 * method called on the target.
	 */
	public void closeEventScene(Object target, String selector);
	public void	playEventScene(String dialogName, boolean isFirst);
	public boolean nextDialogActions();
	public void setCharactorView(boolean isHighLighting);
	public void openEventScene(Object target, String selector);
	public void _Clear();
	boolean isPlayAction();
}

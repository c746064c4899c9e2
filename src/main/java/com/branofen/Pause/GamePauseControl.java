/*
 * Contract for a pause button: show, hide, pause, resume and release.
 */
package com.branofen.Pause;

public interface GamePauseControl {
	public void pause();
	
	public void	resume();
	
	public void viewGamePause();
	
	public void hideGamePause();
	
	public void _Clear();
}

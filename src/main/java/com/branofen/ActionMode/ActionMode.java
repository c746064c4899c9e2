/*
 * Contract for an action mode: load with a success score, run with a target and method-name
 * callback, then complete, retry, close or clear.
 */
package com.branofen.ActionMode;

public interface ActionMode {
	public void runActionMode(Object obj, String Method);
	public void loadActionMode(int _SuccessScore);
	public void setShowMenuSelector(Object showTarget, String showSelector);
	public void setHideMenuSelector(Object hideTarget, String hideSelector);
	public void completeActionMode();
	public void retryActionMode();
	public void closeActionMode();
	public void _Clear();
}

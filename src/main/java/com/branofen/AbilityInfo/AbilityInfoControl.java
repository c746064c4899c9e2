/*
 * Contract for showing, refreshing, hiding and releasing the ability count display.
 */
package com.branofen.AbilityInfo;

public interface AbilityInfoControl {
	public void viewAbilityInfo();	
	public void updateAbilityInfo();	
	public void hideAbilityInfo();	
	public void ccLabelDelete();	
	public void _Clear();
}

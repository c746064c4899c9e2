/*
 * Declares what a health display must offer: refill, show, hide, spend one point, and clear.
 */
package com.branofen.Health;

public interface HeroHealthControl {
	public void fillWithHealth(); // 걍 체력채우기
	public void viewHeroHealth(); // view
	public void hideHeroHealth(); // hide
	public void useHeroHealth();
	
	public void _Clear();
}

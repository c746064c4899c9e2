/*
 * Contract for an inventory mode: activation, deactivation, label and count refresh, teardown.
 */
package com.branofen.Inventory;

public interface InventoryMode {
	public void activeMode();
	public void reActiveMode();
	
	public void delLabel();
	public void _updateInsightCount();
	
	public void _Clear();
}

/*
 * Contract for an inventory controller: add or remove items by ID, show, hide, refresh and clear.
 */
package com.branofen.Inventory;

public interface InventoryControl {
	public void addInvenItem(int itemID);
	public void delInvenItem(int itemID);
	
	public void delLabel();
	public void updateInsight();
	
	public void hideInventory();
	public void viewInventory();
	
	public void _Clear();
}

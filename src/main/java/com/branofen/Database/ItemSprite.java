/*
 * Holds a single package-private item ID and has no behaviour.
 */
package com.branofen.Database;

public class ItemSprite {
	int itemID;
}

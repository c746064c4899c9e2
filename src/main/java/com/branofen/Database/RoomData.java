/*
 * Room record with a key, a layer count and a background image name; _Clear drops only the image
 * name.
 */
package com.branofen.Database;

public class RoomData {
	public int roomKey;
	public int maxLayer;
	public String imageName = null;

	public void _Clear() {
		imageName = null;
	}
	
}

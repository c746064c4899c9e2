/*
 * Contract for a cursor pocket controller: show, hide and query the pocket, change or close the
 * cursor, consume items, play effects, and clear.
 */
package com.branofen.Cursor;

import org.cocos2d.types.CGPoint;

public interface CursorPocketControl {

	public void viewCursorPocket();
	public void hideCursorPocket();
	public void closeCursor();
	
	public void changeCursor(int itemType);
	
	public boolean isOpenCursorPocket ();
	public void consumeItem ();
	//	이펙트...
	public void runCursorAction(CGPoint pos, int itemType);
	
	public void _Clear ();
	
}

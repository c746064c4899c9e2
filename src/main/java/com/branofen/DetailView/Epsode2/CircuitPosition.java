/*
 * Holds a line number and a point number for one circuit position.
 */
package com.branofen.DetailView.Epsode2;

public class CircuitPosition 
{
	int line;
	int point;
	
	public void _Clear()
	{
		
	}
}

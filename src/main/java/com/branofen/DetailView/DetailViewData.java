/*
 * Holds one detail view's database row: its type, names and result flag.
 */
package com.branofen.DetailView;

public class DetailViewData 
{
	public int detailType;
	public String detailName = null;
	public String imageName = null;
	public boolean isResult;
	
	public DetailViewData() {}
	
	public void _Clear()
	{
		detailName=imageName=null;
	}
}

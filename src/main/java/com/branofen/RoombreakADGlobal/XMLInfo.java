/*
 * Holds banner settings: two string tags addressed by index, 0 for Version and 1 for BannerCnt,
 * and a map from integer keys to lists of URL strings.
 */
package com.branofen.RoombreakADGlobal;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLInfo {

	static XMLInfo xmlinfo = null;
    private HashMap<Integer, ArrayList<String>> mBanner_Info = new HashMap<Integer, ArrayList<String>>();
	
	private String  Version;
	private String  BannerCnt;

	public void  SetTag(int index, String value){
		
		switch(index){
			case 0 :
			{
				this.Version = value;
				break;
			}
			case 1 :
			{
				this.BannerCnt = value;
				break;
			}
		}
	}
	
	/**
	 * Any index besides 0 and 1 returns null, as does a tag not yet set; SetTag ignores such
	 * indexes.
	 */
	public String GetTag(int index){
		
		String Tag = null;
	
		switch(index){
			case 0 :
			{
				Tag = Version;
				break;
			}
			case 1 :
			{
				Tag = BannerCnt;
				break;
			}
			default:
				break;
		}		
		
		return Tag;
	}
	public void SetURLInfo(Integer key, ArrayList<String> URL) {
		mBanner_Info.put(key, URL);
		
	}
	public ArrayList<String> Get_info(int key) {
		return mBanner_Info.get(key);
	}
}

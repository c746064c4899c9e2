/*
 * Describes an inventory item and the rules for using it on targets, combining it with other items
 * and separating it into two. The setters append UseItem and CombineItem records or replace the
 * separate list, combineItem looks up results by partner item, and _Clear releases all of it.
 */
package com.branofen.Database;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSprite;

public class ItemData extends CCSprite {
	
	public String imgName;			//	아이템 이미지
	public int itemNum;
	public String name;
	public String description;

	public boolean isUse;
	public boolean isCombine;
	public boolean isConsume;
	public boolean isSeparate;
	boolean isInnerInven;
	
	public ArrayList<UseItem> use;
	public ArrayList<CombineItem> combine;
	@SuppressWarnings("unchecked")
	public ArrayList separate;
	
	
	@SuppressWarnings("unchecked")
	public ItemData() {
		use = new ArrayList<UseItem>();
		combine = new ArrayList<CombineItem>();
		separate = new ArrayList();
	}

	/**
	 * Builds a new sprite from imgName on every call, so each caller gets its own node.
	 */
	public CCSprite getItemSprite() {
		return CCSprite.sprite(imgName);
	}
	
	/**
	 * Stores the caller's result list itself, not a copy, so a later _Clear empties that same
	 * list.
	 */
	public void setCombineItem(int target, ArrayList<Integer> result) {
		CombineItem item = new CombineItem();
		item.target = target;
		item.result = result;
		
		combine.add(item);
	}
	
	public void setUseItem(int target, int state) {
		UseItem item = new UseItem();
		item.target = target;
		item.state = state;
		
		use.add(item);
	}
	
	/**
	 * Replaces any earlier pair instead of adding to it; after this call the list holds just sep1
	 * and then sep2.
	 */
	public void setSeparateItem(int sep1, int sep2) {
		ArrayList<Integer> sepList = new ArrayList<Integer>();
		
		sepList.add(sep1);
		sepList.add(sep2);
		
		separate = sepList;
	}
	
	/**
	 * Returns a new list that copies the results of the first combine record whose target matches
	 * item. With no match the list is empty, not null.
	 */
	public ArrayList<Integer> combineItem(int item) {
		ArrayList<Integer> res = new ArrayList<Integer>();
		
		for(int i = 0; i < combine.size(); i++) {
			if(combine.get(i).target == item) {
				
				for(int j = 0; j < combine.get(i).result.size(); j++) {
					res.add(combine.get(i).result.get(j));
				}
				break;
			}
		}
		
		
		return res;
	}
	
	public void _Clear ()
	{
		imgName = null;
		
		name = null;
		description = null;
		
		for(int i = 0; i < use.size(); i++) {
			(use.get(i)) ._Clear();
		}
		use.clear();
		
		for(int i = 0; i < combine.size(); i++) {
			(combine.get(i)) ._Clear();
		}
		combine.clear();
		
		separate.clear();
	}
	
}

/*
 * Flattens sections into one list in which each section's header row comes first and its cells
 * follow, so a section of n cells takes n+1 rows. Subclasses give the section and cell counts and
 * build the two kinds of row view. getView maps a flat position to its section and in-section
 * index by rescanning the header positions, then picks the header or the cell view.
 */
package com.cyvotra.neighbor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionAdapter extends BaseAdapter {
	
	public abstract View getHeaderView(View convertView, int section);
	
	public abstract View getCellView(View convertView, int section, int postionToIndex);
	
	public abstract int getSectionCount();
	
	public abstract int getCountForSection(int section);
	
	/**
	 * 根据section返回对应的postion
	 * @param section
	 * @return
	 */
	public int getPostionForSection(int section){
		// Out-of-range sections give -1; with cell counts 3 and 2, section 1 starts at 3+1=4.
		if(section >= this.getSectionCount()) return -1;
		int result = 0;
		
		if(section == 0) return 0;
		
		for (int i = 0 ; i < section; i ++){
			result += getCountForSection(i) +  1;
		}
		
		return result;
	}
	
	/**
	 * 获得头部的位置
	 * @return
	 */
	public List<Integer> getSectionsInPostion() {
		List<Integer> sections = new ArrayList<Integer>();

		for (int i = 0; i < this.getSectionCount(); i++) {
			sections.add(this.getPostionForSection(i));
		}
		
		return sections;
	}

	
	/**
	 * 根据position返回对应的section
	 * @param postion
	 * @return
	 */
	public int getSectionForPostion(int postion){
		// Position 0 and anything before section 1's header belong to section 0; with a single
		// section getPostionForSection(1) is -1, so the loop decides.
		if (postion == 0|| this.getPostionForSection(1) > postion)
			return 0;

		for (int i = 0 ; i < this.getSectionCount(); i ++){
			if(i == this.getSectionCount() - 1){
				if(this.getPostionForSection(i) <= postion){
					return i;
				}
			}else{
				if(this.getPostionForSection(i) <= postion && 
						this.getPostionForSection(i + 1 ) > postion )
					return i;
			}
		}
		
		return -1;
	}
	/**
	 * 判断postion是不是某个section的头
	 * @param postion
	 * @return
	 */
	public boolean postionIsSection(int postion) {
		for (int i : getSectionsInPostion()) {
			if (postion == i) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获得在这个section中的index
	 * @param section
	 * @param postion
	 * @return
	 */
	public int getPostionToIndexForSection(int section, int postion){
		// Adding 1 skips the header row: with section 1 at 4, position 5 is index 0.
		int currentSectionPostion = this.getPostionForSection(section) + 1;			
		return postion - currentSectionPostion;
	}


	@Override
	public int getCount() {
		// One header row per section plus every cell; cell counts 3 and 2 give 7 rows.
		int result = this.getSectionCount();

		for (int i = 0; i < this.getSectionCount(); i++) {
			result += getCountForSection(i);
		}
		return result;
	}


	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		int section = getSectionForPostion(postion);
		int index = getPostionToIndexForSection(section, postion );
		return postionIsSection(postion) ? getHeaderView(convertView, section) : getCellView(convertView,section,index);
	}

	

}

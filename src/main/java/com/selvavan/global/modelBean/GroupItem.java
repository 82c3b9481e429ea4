/*
 * One serializable member of a Group, naming a camera by cid, camera id and stream id, plus its
 * own int item id.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;

public class GroupItem implements Serializable {

	private static final long serialVersionUID = -5204133424458382798L;
	private int groupItemId;
	private String groupItemCid;
	private int groupItemCameraid;
	private int groupItemStreamid;

	/**
	 * Leaves the cid null and all three ints at 0.
	 */
	public GroupItem() {
	}

	public int getGroupItemCameraid() {
		return groupItemCameraid;
	}

	public String getGroupItemCid() {
		return groupItemCid;
	}

	public int getGroupItemId() {
		return groupItemId;
	}

	public int getGroupItemStreamid() {
		return groupItemStreamid;
	}

	public void setGroupItemCameraid(int groupItemCameraid) {
		this.groupItemCameraid = groupItemCameraid;
	}

	public void setGroupItemCid(String groupItemCid) {
		this.groupItemCid = groupItemCid;
	}

	public void setGroupItemId(int groupItemId) {
		this.groupItemId = groupItemId;
	}

	public void setGroupItemStreamid(int groupItemStreamid) {
		this.groupItemStreamid = groupItemStreamid;
	}

	/**
	 * Takes the camera fields only; groupItemId stays 0 until setGroupItemId runs, so freshly
	 * built items cannot be told apart by id.
	 */
	public GroupItem(String groupItemCid, int groupItemCameraid, int groupItemStreamid) {
		super();
		this.groupItemCid = groupItemCid;
		this.groupItemCameraid = groupItemCameraid;
		this.groupItemStreamid = groupItemStreamid;
	}

}

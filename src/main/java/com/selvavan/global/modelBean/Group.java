/*
 * Serializable named group owned by a username, holding its GroupItem members in a list kept by
 * reference.
 */
package com.selvavan.global.modelBean;

import java.io.Serializable;
import java.util.List;

public class Group  implements Serializable {

	private static final long serialVersionUID = 5091272416144054478L;
	private int groupId;
	private String groupName;
	private String username;
	private List<GroupItem> groupList;

	/**
	 * Leaves every field at its default: id 0, and name, owner and list null.
	 */
	public Group() {
	}

	public int getGroupId() {
		return groupId;
	}

	public List<GroupItem> getGroupList() {
		return groupList;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getUsername() {
		return username;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupList(List<GroupItem> groupList) {
		this.groupList = groupList;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Sets name, owner and members but leaves groupId at 0, so the id has to be assigned
	 * afterwards with setGroupId.
	 */
	public Group(String groupName, String username, List<GroupItem> groupList) {
		super();
		this.groupName = groupName;
		this.username = username;
		this.groupList = groupList;
	}

}

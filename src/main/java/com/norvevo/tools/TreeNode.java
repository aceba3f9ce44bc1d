/*
 * Recursive node for tree data. Getters follow bean naming, so a bean-based converter such as
 * JsonEntityParese emits the keys id, text, state, checked, iconCls and children.
 */
package com.norvevo.tools;

import java.util.List;

/**
 * 树节点
 */
public class TreeNode {

	private String id;
	private String text;
	private String state;	// opened / closed
	private String checked;
	private String iconCls;
	/**
	 * Starts as null, and setChildren stores the given list itself, so a leaf may carry either
	 * null or an empty list.
	 */
	private List<TreeNode> children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getIconCls() {
		return iconCls;
	}

	public void setIconCls(String iconCls) {
		this.iconCls = iconCls;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}
}

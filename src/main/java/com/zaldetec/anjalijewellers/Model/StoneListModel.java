package com.zaldetec.anjalijewellers.Model;

/**
 * Plain holder for one astrological stone: name, description and stone id.
 */
public class StoneListModel {

	private String name;
	private String desc;
	private String stone_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStone_id() {
		return stone_id;
	}

	public void setStone_id(String stone_id) {
		this.stone_id = stone_id;
	}

}

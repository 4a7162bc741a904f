package com.zaldetec.anjalijewellers.Model;

/**
 * Plain holder for one stone variant. Lists of it are saved and read back with Gson, so the fields are plain and non-transient.
 */
public class StoneChildModel {

	private int id;
	private String name;
	private String desc;
	private String price;
	private String spec;
	private String weight;
	private String image;
	private String itemCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

}

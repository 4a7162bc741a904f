/*
 * Holds one deal record as plain strings, with one getter and one setter per field. Prices and
 * dates are kept as text, and any parsing or checking is left to whoever reads them.
 */
package com.zaldetec.anjalijewellers.Model;

public class DealsOfWeekModel {

	/**
	 * Every field starts as null until its setter runs. Nothing here checks number or date
	 * formats, or that dealStartDate comes before dealEndDate.
	 */
	private String dealId,productCode,productId,dealIssueDate,dealDesc,dealPrice,dealStartDate,dealEndDate,dealImage,
	dealType,dealActualPrice,stoneVarientId;


	/**
	 * stoneVarientId is spelled this way in the field and in both accessors, so callers must use
	 * that exact spelling.
	 */
	public String getStoneVarientId() {
		return stoneVarientId;
	}

	public void setStoneVarientId(String stoneVarientId) {
		this.stoneVarientId = stoneVarientId;
	}

	public String getDealId() {
		return dealId;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
	/**
	 * dealActualPrice is stored separately from dealPrice, and this class never compares or links
	 * the two values.
	 */
	public String getDealActualPrice() {
		return dealActualPrice;
	}

	public void setDealActualPrice(String dealActualPrice) {
		this.dealActualPrice = dealActualPrice;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getDealIssueDate() {
		return dealIssueDate;
	}

	public void setDealIssueDate(String dealIssueDate) {
		this.dealIssueDate = dealIssueDate;
	}

	public String getDealDesc() {
		return dealDesc;
	}

	public void setDealDesc(String dealDesc) {
		this.dealDesc = dealDesc;
	}

	public String getDealPrice() {
		return dealPrice;
	}

	public void setDealPrice(String dealPrice) {
		this.dealPrice = dealPrice;
	}

	public String getDealStartDate() {
		return dealStartDate;
	}

	public void setDealStartDate(String dealStartDate) {
		this.dealStartDate = dealStartDate;
	}

	public String getDealEndDate() {
		return dealEndDate;
	}

	public void setDealEndDate(String dealEndDate) {
		this.dealEndDate = dealEndDate;
	}

	public String getDealImage() {
		return dealImage;
	}

	public void setDealImage(String dealImage) {
		this.dealImage = dealImage;
	}

	public String getDealType() {
		return dealType;
	}

	public void setDealType(String dealType) {
		this.dealType = dealType;
	}


}

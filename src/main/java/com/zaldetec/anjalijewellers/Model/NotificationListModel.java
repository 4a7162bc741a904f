/*
 * Holds one notification record as strings, reached through underscore-named accessors such as
 * getNotif_Id instead of names matching the fields.
 */
package com.zaldetec.anjalijewellers.Model;

public class NotificationListModel {

	/**
	 * ProductType is the only field that starts with a capital letter. It is reached through
	 * getProduct_Type and setProduct_Type.
	 */
	private String notifId,  loginId, productCode, messageBody, messageCategory,ProductType,deviceId;

	/**
	 * Accessor names do not follow field names: getDevice_ID reads deviceId, and getLogin_Id reads
	 * loginId.
	 */
	public String getDevice_ID() {
		return deviceId;
	}

	public void setDevice_ID(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLogin_Id() {
		return loginId;
	}

	public void setLogin_Id(String loginId) {
		this.loginId = loginId;
	}

	public String getMessage_Body() {
		return messageBody;
	}

	public void setMessage_Body(String messageBody) {
		this.messageBody = messageBody;
	}

	public String getMessage_Category() {
		return messageCategory;
	}

	public void setMessage_Category(String messageCategory) {
		this.messageCategory = messageCategory;
	}

	public String getNotif_Id() {
		return notifId;
	}

	public void setNotif_Id(String notifId) {
		this.notifId = notifId;
	}

	public String getProduct_Code() {
		return productCode;
	}

	public void setProduct_Code(String productCode) {
		this.productCode = productCode;
	}
	
	public String getProduct_Type() {
		return ProductType;
	}

	public void setProduct_Type(String ProductType) {
		this.ProductType = ProductType;
	}

}

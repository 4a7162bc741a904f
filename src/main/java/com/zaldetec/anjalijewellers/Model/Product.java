package com.zaldetec.anjalijewellers.Model;

/**
 * Plain holder for one product of the collection, the cart or the check-out. Fields stay unset until their setters run.
 */
public class Product {

	private String productCode;
	private int productId;
	private String productName;
	private String productType;
	private String productPrice;
	private String bigImage;
	private String smallImage;
	private int quantity;
	private String weightInGms;
	private String couponCode;
	private String couponPrice;
	private String finalPrice;
	private boolean isCoupon;
	private boolean isOffer;
	private String isLocket;
	private String locketValue;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getWeightInGms() {
		return weightInGms;
	}

	public void setWeightInGms(String weightInGms) {
		this.weightInGms = weightInGms;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public void setFinalPrice(String finalPrice) {
		this.finalPrice = finalPrice;
	}

	public boolean getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(boolean isCoupon) {
		this.isCoupon = isCoupon;
	}

	public void setIsOffer(boolean isOffer) {
		this.isOffer = isOffer;
	}

	public String getIsLocket() {
		return isLocket;
	}

	public void setIsLocket(String isLocket) {
		this.isLocket = isLocket;
	}

	public String getLocketValue() {
		return locketValue;
	}

	public void setLocketValue(String locketValue) {
		this.locketValue = locketValue;
	}

}

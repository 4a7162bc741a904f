/*
 * The .svc methods of the shop backend stand-in (see ShopBackend): one handler per method, each answering
 * {"<Method>Result":{"Code":..,"Message":..,"Data":{"DataList":..}}} with the keys and success codes the app reads.
 */
package backend;

import static backend.ShopBackend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Routes each backend method name through call to one handler, which reads its request from the
 * object nested under a method-specific key; most handlers wrap their reply with res under
 * "<Method>Result", while InsertOrder, InsertGifty, UploadDesign and GetProductFilter build their
 * own. Account handlers (login, registration, profile, password, OTP) find a user by email or
 * mobile through user and change that record in place. Catalogue, deal and checkout handlers price
 * items at call time: a running deal replaces a product's price, and a lower deal price replaces a
 * stone variant's offer. The totals method recomputes coupon discounts, insurance, shipping, tax
 * and any paid Gifty voucher from those prices. Orders and Gifty orders are appended with ids
 * counted from the list size and are stored unpaid.
 */
class ShopServices {

	static final String[] ADDRESS = {"Bill_Name", "Bill_Email", "Bill_Mobile", "Bill_Addr_Line1", "Bill_Addr_Line2", "Bill_Country",
			"Bill_State", "Bill_City", "Bill_Pin", "Ship_Name", "Ship_Email", "Ship_Mobile", "Ship_Addr_Line1", "Ship_Addr_Line2",
			"Ship_Country", "Ship_State", "Ship_City", "Ship_Pin"};
	static final long DAY = 24 * 60 * 60 * 1000L;
	static final Random random = new Random();

	/** Answers one call, or null for an unknown method. p is the path parameter, b the request body. */
	static JsonObject call(String method, String p, JsonObject b) {
		switch (method) {
		case "Login": return login(in(b, "LoginData"));
		case "NewRegistration": return newRegistration(in(b, "RegData"));
		case "CheckExistingUser": return checkExistingUser(in(b, "UModel"));
		case "GetProfile": return getProfile(in(b, "Profile"));
		case "EditProfile": return editProfile(in(b, "RegData"), b.has("RegDetails") ? in(b, "RegDetails") : null);
		case "ChangePassword": return changePassword(in(b, "ChangePass"));
		case "ForgotPassword": return forgotPassword(in(b, "ForgotPass"));
		case "GenerateandSendOTP": return sendOtp(in(b, "otpModel"));
		case "OTPVerification": return verifyOtp(in(b, "otpModel"));
		case "GetSliderImages": return res("GetSliderImages", a("SliderImages").size() > 0 ? 100 : 101, a("SliderImages").size() > 0 ? "Success" : "No slider images",
				o("EventImageModel", db.get("EventImage"), "SliderImageModel", a("SliderImages")));
		case "GetProductFilter": return productFilter();
		case "GetProductTypes": return productTypes(in(b, "Model"));
		case "GetProducts": return products(in(b, "FilterData"));
		case "GetProduct": return product(p);
		case "GetDiscountCoupon": return discountCoupon(in(b, "Model"));
		case "GetAllAstrologycalStoneParent": return stoneParents();
		case "GetChildAstrologycalStone": return stoneChildren(p);
		case "GetChildAstrologycalStoneDetails": return stoneDetails(p);
		case "GetDealFilters": return dealFilters();
		case "GetFilteredDeals": return filteredDeals(in(b, "FilterParameters"));
		case "GetCountries": return geo("GetCountries", "Countries", null, "");
		case "GetStates": return geo("GetStates", "States", "CountryID", stripSuffix(p));
		case "GetCities": return geo("GetCities", "Cities", "StateID", stripSuffix(p));
		case "GetPINCodes": return geo("GetPINCodes", "PINCodes", "CityID", stripSuffix(p));
		case "GetShippingPrice": return shippingPrice(in(b, "CartItems"));
		case "IsValidBIN": return validBin(p);
		case "InsertOrder": return insertOrder(in(b, "OrderModel"));
		case "GetOrderHistory": return orderHistory(in(b, "OrderCredentials"));
		case "GetOrderDetail": return orderDetail(in(b, "OrderCredentials"));
		case "OnlineGiftyValidate": return giftyValidate(in(b, "OnlineGiftyValidate"));
		case "InsertGifty": return insertGifty(in(b, "GiftyEntry"));
		case "GetStoreLocations": return res("GetStoreLocations", 100, "Success", a("StoreLocations"));
		case "GetNotificationList": return notifications(in(b, "DeviceInfo"));
		case "CheckAppVersion": return checkAppVersion(p);
		case "UploadDesign": return uploadDesign(in(b, "DesignData"));
		default: return null;
		}
	}

	static JsonObject res(String method, int code, String message, JsonElement dataList) {
		return o(method + "Result", o("Code", code, "Message", message, "Data", o("DataList", dataList)));
	}

	// ---- users ----

	static JsonObject user(String email, String mobile) {
		for (JsonElement e : a("Users")) {
			JsonObject u = e.getAsJsonObject();
			if (!email.isEmpty() && email.equalsIgnoreCase(s(u, "User_Email1")) || !mobile.isEmpty() && mobile.equals(s(u, "Mobile1")))
				return u;
		}
		return null;
	}

	static String fullName(JsonObject u) {
		return (s(u, "User_Fname") + " " + s(u, "User_Lname")).trim();
	}

	static void device(String id, String type, JsonObject u) {
		if (!id.isEmpty())
			db.getAsJsonObject("Devices").add(id, o("DeviceType", type, "User_Email1", s(u, "User_Email1"), "Mobile1", s(u, "Mobile1")));
	}

	/** The mail and SMS gateway: messages go to the log. */
	static void mail(String to, String text) {
		if (!to.isEmpty())
			System.out.println("Mail to " + to + ": " + text);
	}

	static void sms(String to, String text) {
		if (!to.isEmpty())
			System.out.println("SMS to " + to + ": " + text);
	}

	static JsonObject login(JsonObject r) {
		JsonObject u = user(s(r, "User_Email1"), s(r, "Mobile1"));
		if (u == null || !s(u, "Password").equals(s(r, "Password")))
			return res("Login", 101, "Invalid email/mobile or password", new JsonObject());
		device(s(r, "DeviceId"), s(r, "DeviceType"), u);
		return res("Login", 100, "Welcome " + fullName(u), o("FullName", fullName(u), "Mobile1", s(u, "Mobile1"), "User_Email1", s(u, "User_Email1")));
	}

	static JsonObject newRegistration(JsonObject r) {
		String email = s(r, "User_Email1"), mobile = s(r, "Mobile1");
		if (email.isEmpty() || mobile.isEmpty() || s(r, "Password").isEmpty())
			return res("NewRegistration", 101, "Email, mobile and password are required", new JsonObject());
		if (user(email, mobile) != null)
			return res("NewRegistration", 400, "This email or mobile number is already registered", new JsonObject());
		JsonObject u = new JsonObject();
		for (String k : new String[] {"User_Email1", "Mobile1", "Password", "User_Fname", "User_Lname", "User_Email2", "Mobile2", "Gender", "User_DOB", "User_Anniversary"})
			u.addProperty(k, s(r, k));
		for (String k : ADDRESS)
			u.addProperty(k, "");
		a("Users").add(u);
		device(s(r, "DeviceId"), s(r, "DeviceType"), u);
		mail(email, "Welcome to Anjali Jewellers, " + fullName(u) + ". Sign in with " + email + " or " + mobile + " and the password " + s(u, "Password"));
		return res("NewRegistration", 100, "Registration successful",
				o("User_Fname", s(u, "User_Fname"), "User_Lname", s(u, "User_Lname"), "Mobile1", mobile, "User_Email1", email));
	}

	static JsonObject checkExistingUser(JsonObject m) {
		if (user(s(m, "EmailId"), s(m, "MobileNo")) != null)
			return res("CheckExistingUser", 400, "You are already registered with us. Please login.", new JsonObject());
		return res("CheckExistingUser", 100, "Please verify your mobile number", new JsonObject());
	}

	static JsonObject getProfile(JsonObject r) {
		JsonObject u = user(s(r, "User_Email1"), s(r, "Mobile1"));
		if (u == null)
			return res("GetProfile", 101, "User not found", o("UserInfo", new JsonObject(), "UserDetails", new JsonObject()));
		JsonObject info = o("User_Fname", s(u, "User_Fname"), "User_Lname", s(u, "User_Lname"), "Gender", s(u, "Gender"),
				"User_DOB", mdy(s(u, "User_DOB")), "User_Anniversary", mdy(s(u, "User_Anniversary")),
				"User_Email1", s(u, "User_Email1"), "Mobile1", s(u, "Mobile1"), "User_Email2", s(u, "User_Email2"), "Mobile2", s(u, "Mobile2"));
		JsonObject details = new JsonObject();
		for (String k : ADDRESS)
			details.addProperty(k, s(u, k));
		for (String side : new String[] {"Bill", "Ship"}) {
			String pre = side.equals("Bill") ? "Billing" : "Shipping";
			String country = geoId("Countries", null, "", s(u, side + "_Country"));
			String state = geoId("States", "CountryID", country, s(u, side + "_State"));
			String city = geoId("Cities", "StateID", state, s(u, side + "_City"));
			details.addProperty(pre + "CountryID", country);
			details.addProperty(pre + "StateID", state);
			details.addProperty(pre + "CityID", city);
			details.addProperty(pre + "PINID", geoId("PINCodes", "CityID", city, s(u, side + "_Pin")));
		}
		return res("GetProfile", 100, "Success", o("UserInfo", info, "UserDetails", details));
	}

	/** Dates are kept as the app sends them (yyyy-M-d) and answered as the backend wrote them (M-d-yyyy 00:00:00). */
	static String mdy(String ymd) {
		String[] p = ymd.split("-");
		return p.length == 3 && p[0].length() == 4 ? p[1] + "-" + p[2] + "-" + p[0] + " 00:00:00" : ymd;
	}

	static JsonObject editProfile(JsonObject r, JsonObject details) {
		JsonObject u = user(s(r, "User_Email1"), s(r, "Mobile1"));
		if (u == null)
			return res("EditProfile", 101, "User not found", new JsonObject());
		if (details != null) {
			for (String k : ADDRESS)
				if (details.has(k))
					u.addProperty(k, s(details, k));
			return res("EditProfile", 100, "Address updated successfully", new JsonObject());
		}
		for (String k : new String[] {"User_Fname", "User_Lname", "Gender", "User_DOB", "User_Anniversary"})
			if (r.has(k))
				u.addProperty(k, s(r, k));
		return res("EditProfile", 100, "Profile updated successfully", new JsonObject());
	}

	static JsonObject changePassword(JsonObject r) {
		JsonObject u = user(s(r, "User_Email1"), s(r, "Mobile1"));
		if (u == null)
			return res("ChangePassword", 101, "User not found", new JsonObject());
		if (!s(u, "Password").equals(s(r, "OldPass")))
			return res("ChangePassword", 201, "Old password is incorrect", new JsonObject());
		u.addProperty("Password", s(r, "NewPass"));
		return res("ChangePassword", 200, "Password changed successfully", new JsonObject());
	}

	static JsonObject forgotPassword(JsonObject r) {
		JsonObject u = user(s(r, "User_Email1"), s(r, "Mobile1"));
		if (u == null)
			return res("ForgotPassword", 101, "No account found for this email or mobile number", new JsonObject());
		String password = "Anj@" + (1000 + random.nextInt(9000));
		u.addProperty("Password", password);
		mail(s(u, "User_Email1"), "Your new Anjali Jewellers password is " + password);
		sms(s(u, "Mobile1"), "Your new Anjali Jewellers password is " + password);
		return res("ForgotPassword", 123, "A new password has been sent to your registered email and mobile", new JsonObject());
	}

	static JsonObject sendOtp(JsonObject m) {
		String mobile = s(m, "Mobile1");
		if (!mobile.matches("\\d{10}"))
			return res("GenerateandSendOTP", 101, "Please enter a valid 10 digit mobile number", new JsonObject());
		String code = String.format("%06d", random.nextInt(1000000));
		db.getAsJsonObject("Otps").addProperty(mobile, code);
		sms(mobile, "OTP " + code);
		return res("GenerateandSendOTP", 200, (s(m, "IsResend").equals("1") ? "OTP resent to " : "OTP sent to ") + mobile, new JsonObject());
	}

	static JsonObject verifyOtp(JsonObject m) {
		JsonObject otps = db.getAsJsonObject("Otps");
		String mobile = s(m, "Mobile1");
		if (s(m, "OTPCode").isEmpty() || !s(otps, mobile).equals(s(m, "OTPCode").trim()))
			return res("OTPVerification", 201, "Invalid OTP", new JsonObject());
		otps.remove(mobile);
		return res("OTPVerification", 200, "Mobile number verified", new JsonObject());
	}

	// ---- catalogue ----

	static JsonObject productFilter() {
		JsonArray stones = new JsonArray();
		for (JsonElement e : a("Stones"))
			stones.add(o("ID", i(e.getAsJsonObject(), "ID"), "Name", s(e.getAsJsonObject(), "Name")));
		JsonObject data = o("Gem", a("Gems"), "Metal", a("Metals"), "AstrologycalStoneList", stones, "ProductType", a("ProductTypes"),
				"Occassion", a("Occasions"), "Price", a("Prices"), "NewsAndOfferList", a("NewsAndOfferList"),
				"PromotionalVideoList", a("PromotionalVideoList"), "HomeBannerList", a("HomeBannerList"), "SocialMedialList", a("SocialMedialList"));
		return o("GetProductFilterResult", o("Code", 100, "Message", "Success", "Data", data));
	}

	static JsonObject productTypes(JsonObject m) {
		String type = s(m, "Type"), id = s(m, "Id");
		Set<String> typeIds = new HashSet<>();
		for (JsonElement e : a("Products")) {
			JsonObject p = e.getAsJsonObject();
			if (type.equalsIgnoreCase("Metal") && s(p, "MetalID").equals(id) || type.equalsIgnoreCase("Gem") && has(p.getAsJsonArray("GemIDs"), id)
					|| type.equalsIgnoreCase("Stone") && s(p, "StoneID").equals(id))
				typeIds.add(s(p, "ProductTypeID"));
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : a("ProductTypes"))
			if (typeIds.contains(s(e.getAsJsonObject(), "ID")))
				list.add(e);
		return res("GetProductTypes", list.size() > 0 ? 100 : 101, list.size() > 0 ? "Success" : "No products of this kind", list);
	}

	/** An empty list or "" means no filter on that field; an ID "0" means all. */
	static JsonObject products(JsonObject f) {
		Set<String> metals = ids(f, "Metals"), gems = ids(f, "Gems"), stones = ids(f, "AstrologycalStones"),
				occasions = ids(f, "Occassions"), types = ids(f, "ProductTypes");
		double low = 0, high = Double.MAX_VALUE;
		JsonObject price = find("Prices", "ID", s(f, "PriceId"));
		if (price != null) {
			String[] range = s(price, "Name").split("-");
			low = d(range[0]);
			high = d(range[1]);
		}
		boolean all = s(f, "All").equals("true");
		JsonArray list = new JsonArray();
		for (JsonElement e : a("Products")) {
			JsonObject p = e.getAsJsonObject();
			double productPrice = productUnit(p);
			if (all || (metals.isEmpty() || metals.contains(s(p, "MetalID")))
					&& (gems.isEmpty() || any(p.getAsJsonArray("GemIDs"), gems))
					&& (stones.isEmpty() || stones.contains(s(p, "StoneID")))
					&& (occasions.isEmpty() || any(p.getAsJsonArray("OccasionIDs"), occasions))
					&& (types.isEmpty() || types.contains(s(p, "ProductTypeID")))
					&& productPrice >= low && productPrice <= high)
				list.add(productItem(p));
		}
		return res("GetProducts", 100, list.size() + " product(s) found", list);
	}

	static Set<String> ids(JsonObject f, String key) {
		Set<String> set = new HashSet<>();
		if (f.has(key) && f.get(key).isJsonArray())
			for (JsonElement e : f.getAsJsonArray(key))
				set.add(e.isJsonObject() ? s(e.getAsJsonObject(), "ID") : e.getAsString());
		if (set.contains("0"))
			set.clear();
		return set;
	}

	static boolean has(JsonArray array, String value) {
		for (JsonElement e : array)
			if (e.getAsString().equals(value))
				return true;
		return false;
	}

	static boolean any(JsonArray array, Set<String> values) {
		for (JsonElement e : array)
			if (values.contains(e.getAsString()))
				return true;
		return false;
	}

	static JsonObject productItem(JsonObject p) {
		JsonObject type = find("ProductTypes", "ID", s(p, "ProductTypeID")), metal = find("Metals", "ID", s(p, "MetalID"));
		StringBuilder gems = new StringBuilder();
		for (JsonElement g : p.getAsJsonArray("GemIDs"))
			gems.append(gems.length() == 0 ? ", set with " : " and ").append(s(find("Gems", "ID", g.getAsString()), "Name"));
		return o("ProductID", i(p, "ProductID"), "ProductCode", s(p, "ProductCode"), "ProductName", s(p, "ProductName"),
				"ProductPrice", whole(productUnit(p)), "IsOffer", p.get("IsOffer").getAsBoolean() || activeDeal("P", s(p, "ProductID")) != null,
				"BigImage", s(p, "BigImage"), "SmallImage", s(p, "BigImage"), "WeightInGms", i(p, "WeightInGms"),
				"ProductTypeName", s(type, "Name"), "MetalName", s(metal, "Name"),
				"Description", s(metal, "Name") + ", " + s(p, "WeightInGms") + " g" + gems);
	}

	/** A product's one price: a running deal's, else its own. */
	static double productUnit(JsonObject p) {
		JsonObject deal = activeDeal("P", s(p, "ProductID"));
		return d(s(deal == null ? p : deal, deal == null ? "ProductPrice" : "DealPrice"));
	}

	static JsonObject product(String code) {
		JsonObject p = find("Products", "ProductCode", code);
		if (p == null)
			p = find("Products", "ProductID", code);
		return p == null ? res("GetProduct", 101, "Product not found", new JsonObject()) : res("GetProduct", 100, "Success", productItem(p));
	}

	// ---- astrological stones ----

	/** {variant, child stone, parent stone} for a StoneVarientId or an ItemCode, or null. */
	static JsonObject[] variant(String idOrCode) {
		for (JsonElement pe : a("Stones"))
			for (JsonElement ce : pe.getAsJsonObject().getAsJsonArray("Children"))
				for (JsonElement ve : ce.getAsJsonObject().getAsJsonArray("Varients")) {
					JsonObject v = ve.getAsJsonObject();
					if (s(v, "StoneVarientId").equals(idOrCode) || s(v, "ItemCode").equalsIgnoreCase(idOrCode))
						return new JsonObject[] {v, ce.getAsJsonObject(), pe.getAsJsonObject()};
				}
		return null;
	}

	/** Offer price: the variant's own, or a running deal's when lower; 0 when none. */
	static double offerPrice(JsonObject v) {
		double offer = d(s(v, "OfferPrice"));
		JsonObject deal = activeDeal("A", s(v, "StoneVarientId"));
		if (deal != null && (offer == 0 || d(s(deal, "DealPrice")) < offer))
			offer = d(s(deal, "DealPrice"));
		return offer;
	}

	static double stoneUnit(JsonObject v) {
		double offer = offerPrice(v);
		return offer > 0 ? offer : d(s(v, "Price"));
	}

	static String specification(JsonObject v, JsonObject child) {
		return s(child, "Name") + " " + s(v, "Weight") + " Rati";
	}

	static JsonObject variantItem(JsonObject v, JsonObject child) {
		double locket = d(s(v, "LocketPrice"));
		return o("StoneVarientId", i(v, "StoneVarientId"), "ItemCode", s(v, "ItemCode"), "Weight", s(v, "Weight"), "Price", s(v, "Price"),
				"OfferPrice", whole(offerPrice(v)), "BigImage", s(v, "BigImage"), "Specification", specification(v, child),
				"IsCoral", i(v, "IsCoral"), "CoralText", s(v, "CoralText"), "LocketPrice", whole(locket),
				"PriceincludingLocket", whole(stoneUnit(v) + locket));
	}

	static JsonObject stoneParents() {
		JsonArray list = new JsonArray();
		for (JsonElement e : a("Stones"))
			list.add(o("ID", i(e.getAsJsonObject(), "ID"), "Name", s(e.getAsJsonObject(), "Name"), "Description", s(e.getAsJsonObject(), "Description")));
		return res("GetAllAstrologycalStoneParent", 100, "Success", list);
	}

	static JsonObject stoneChildren(String parentId) {
		JsonObject parent = find("Stones", "ID", parentId);
		JsonArray list = new JsonArray();
		if (parent != null)
			for (JsonElement ce : parent.getAsJsonArray("Children")) {
				JsonObject child = ce.getAsJsonObject();
				JsonArray variants = new JsonArray();
				for (JsonElement ve : child.getAsJsonArray("Varients"))
					variants.add(variantItem(ve.getAsJsonObject(), child));
				list.add(o("Name", s(child, "Name"), "Description", s(child, "Description"), "Varients", variants));
			}
		return res("GetChildAstrologycalStone", parent == null ? 101 : 100, parent == null ? "Stone not found" : "Success", list);
	}

	/** Called with a StoneVarientId (stone details) and with an ItemCode (home slider, notifications). */
	static JsonObject stoneDetails(String idOrCode) {
		JsonObject[] v = variant(idOrCode);
		JsonArray list = new JsonArray();
		if (v != null)
			list.add(o("Name", s(v[1], "Name"), "Description", s(v[1], "Description"), "Varient", variantItem(v[0], v[1])));
		return res("GetChildAstrologycalStoneDetails", v == null ? 101 : 100, v == null ? "Stone not found" : "Success", list);
	}

	// ---- deals ----

	static Date date(String ddMMyyyy) {
		try {
			return new SimpleDateFormat("dd-MM-yyyy").parse(ddMMyyyy);
		} catch (ParseException e) {
			return null;
		}
	}

	static String today(int plusDays) {
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + plusDays * DAY));
	}

	static boolean started(JsonObject deal) {
		Date start = date(s(deal, "DealStartsOn"));
		return start == null || !new Date().before(start);
	}

	static boolean ended(JsonObject deal) {
		Date end = date(s(deal, "DealEndsOn"));
		return end != null && new Date().after(new Date(end.getTime() + DAY));
	}

	/** The running deal of type P (by ProductID) or A (by StoneVarientId) for an item, or null. */
	static JsonObject activeDeal(String type, String id) {
		String key = type.equals("P") ? "ProductID" : "StoneVarientId";
		for (JsonElement e : a("Deals")) {
			JsonObject deal = e.getAsJsonObject();
			if (s(deal, "DealType").equals(type) && s(deal, key).equals(id) && started(deal) && !ended(deal))
				return deal;
		}
		return null;
	}

	/** What a deal filter's Id means: the metal of a product deal, the stone of a stone deal, "0" otherwise. */
	static String dealGroup(JsonObject deal) {
		if (s(deal, "DealType").equals("P"))
			return s(find("Products", "ProductID", s(deal, "ProductID")), "MetalID");
		if (s(deal, "DealType").equals("A")) {
			JsonObject[] v = variant(s(deal, "StoneVarientId"));
			return v == null ? "0" : s(v[2], "ID");
		}
		return "0";
	}

	static JsonObject dealItem(JsonObject deal) {
		String type = s(deal, "DealType");
		JsonObject r = o("DealID", s(deal, "DealID"), "DealType", type, "DealPrice", s(deal, "DealPrice"), "DealIssuedOn", s(deal, "DealIssuedOn"),
				"DealStartsOn", s(deal, "DealStartsOn"), "DealEndsOn", s(deal, "DealEndsOn"));
		if (type.equals("P")) {
			JsonObject p = find("Products", "ProductID", s(deal, "ProductID"));
			String image = s(p, "BigImage");
			// the deals list puts its own host and folder before BigImage, so it is the file name
			r = merge(r, o("ProductName", s(p, "ProductName"), "ProductID", s(p, "ProductID"), "ProductCode", s(p, "ProductCode"),
					"ActualPrice", s(p, "ProductPrice"), "BigImage", image.substring(image.lastIndexOf('/') + 1)));
		} else if (type.equals("A")) {
			JsonObject[] v = variant(s(deal, "StoneVarientId"));
			r = merge(r, o("ProductName", specification(v[0], v[1]), "ProductCode", s(v[0], "ItemCode"), "ActualPrice", s(v[0], "Price"),
					"BigImage", s(v[0], "BigImage"), "StoneVarientId", s(v[0], "StoneVarientId")));
		} else {
			r = merge(r, o("Description", s(deal, "Description"), "ActualPrice", s(deal, "ActualPrice")));
		}
		return r;
	}

	static JsonObject merge(JsonObject a, JsonObject b) {
		for (String k : b.keySet())
			a.add(k, b.get(k));
		return a;
	}

	/** The app skips the first entry; it is the "all deals" one (Id "0", Type "Y"), which its Go button sends too. */
	static JsonObject dealFilters() {
		JsonArray list = new JsonArray();
		list.add(o("Name", "All Deals", "Type", "Y", "Id", "0"));
		Set<String> seen = new HashSet<>();
		for (JsonElement e : a("Deals")) {
			JsonObject deal = e.getAsJsonObject();
			String type = s(deal, "DealType"), group = dealGroup(deal);
			if (ended(deal) || !seen.add(type + group))
				continue;
			String name = type.equals("P") ? s(find("Metals", "ID", group), "Name") + " Jewellery"
					: type.equals("A") ? s(find("Stones", "ID", group), "Name")
					: type.equals("G") ? "Gifty Vouchers" : "Jewel Plus Scheme";
			list.add(o("Name", name, "Type", type, "Id", group));
		}
		return res("GetDealFilters", 100, "Success", list);
	}

	static JsonObject filteredDeals(JsonObject f) {
		String type = s(f, "Type"), id = s(f, "Id");
		JsonArray list = new JsonArray();
		for (JsonElement e : a("Deals")) {
			JsonObject deal = e.getAsJsonObject();
			if (ended(deal) || !type.isEmpty() && !type.equals("Y") && !type.equals(s(deal, "DealType"))
					|| !id.isEmpty() && !id.equals("0") && !id.equals(dealGroup(deal)))
				continue;
			list.add(dealItem(deal));
		}
		return res("GetFilteredDeals", list.size() > 0 ? 100 : 101, list.size() > 0 ? "Success" : "No deals found", list);
	}

	// ---- addresses ----

	static JsonObject geo(String method, String list, String parentKey, String parentId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : a(list)) {
			JsonObject g = e.getAsJsonObject();
			if (parentKey == null || s(g, parentKey).equals(parentId))
				out.add(o("ID", i(g, "ID"), "Name", s(g, "Name")));
		}
		return res(method, 100, "Success", out);
	}

	/** "5-12" -> "5": the app adds a fixed suffix to the id. */
	static String stripSuffix(String p) {
		int dash = p.lastIndexOf('-');
		return dash < 0 ? p : p.substring(0, dash);
	}

	static String geoId(String list, String parentKey, String parentId, String name) {
		for (JsonElement e : a(list)) {
			JsonObject g = e.getAsJsonObject();
			if (s(g, "Name").equalsIgnoreCase(name) && (parentKey == null || s(g, parentKey).equals(parentId)))
				return s(g, "ID");
		}
		return "0";
	}

	// ---- checkout ----

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String whole(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** A product (type P, by code or ProductID) or stone variant (type A, by ItemCode or StoneVarientId) with its price now. */
	static JsonObject catalogue(String type, String key) {
		if (!type.equals("A")) {
			JsonObject p = find("Products", "ProductCode", key);
			if (p == null)
				p = find("Products", "ProductID", key);
			if (p != null)
				return o("Type", "P", "Id", i(p, "ProductID"), "Name", s(p, "ProductName"), "Image", s(p, "BigImage"), "Unit", productUnit(p));
		}
		JsonObject[] v = type.equals("P") ? null : variant(key);
		if (v == null)
			return null;
		return o("Type", "A", "Id", i(v[0], "StoneVarientId"), "Name", specification(v[0], v[1]), "Image", IMAGES + s(v[0], "BigImage"),
				"Unit", stoneUnit(v[0]));
	}

	static String couponProblem(JsonObject c, JsonObject item, int quantity) {
		if (c == null)
			return "Invalid coupon code";
		if (item == null)
			return "Product not found";
		Date from = date(s(c, "ValidFrom")), till = date(s(c, "ValidTill"));
		if (from != null && new Date().before(from))
			return "This coupon is not valid yet";
		if (till != null && new Date().after(new Date(till.getTime() + DAY)))
			return "This coupon has expired";
		JsonArray ids = c.getAsJsonArray("ProductIDs");
		if (!s(c, "ProductType").isEmpty() && !s(c, "ProductType").equals(s(item, "Type")) || ids.size() > 0 && !has(ids, s(item, "Id")))
			return "This coupon is not valid for this product";
		if (quantity < i(c, "MinQuantity"))
			return "This coupon needs a quantity of at least " + i(c, "MinQuantity");
		return null;
	}

	static double couponAmount(JsonObject c, double gross) {
		double value = d(s(c, "Value"));
		return Math.min(gross, s(c, "Type").equals("Percent") ? round2(gross * value / 100) : value);
	}

	/** The coupon discount of one cart line (ItemCode, Quantity, DiscountCoupon), 0 when the coupon does not apply. */
	static double lineDiscount(JsonObject line) {
		String code = s(line, "DiscountCoupon");
		JsonObject c = find("Coupons", "Code", code), item = catalogue("", s(line, "ItemCode"));
		int quantity = Math.max(1, i(line, "Quantity"));
		return code.isEmpty() || couponProblem(c, item, quantity) != null ? 0 : couponAmount(c, d(s(item, "Unit")) * quantity);
	}

	static JsonObject discountCoupon(JsonObject m) {
		JsonObject c = find("Coupons", "Code", s(m, "Code").trim()), item = catalogue(s(m, "ProductType"), s(m, "ProductId"));
		int quantity = Math.max(1, i(m, "Quantity"));
		String problem = couponProblem(c, item, quantity);
		if (problem != null)
			return res("GetDiscountCoupon", 201, problem, new JsonObject());
		double gross = d(s(item, "Unit")) * quantity, discount = couponAmount(c, gross);
		return res("GetDiscountCoupon", 200, "Coupon applied",
				o("Code", s(c, "Code"), "DiscountAmount", money(discount), "NetAmount", money(gross - discount), "GrossAmount", money(gross)));
	}

	/** Totals of priced lines (TotalPrice, ItemCode, Quantity, DiscountCoupon) shipped to a city, less a paid Gifty. */
	static JsonObject totals(JsonArray lines, String cityId, String giftyCode) {
		double sub = 0, discount = 0;
		for (JsonElement e : lines) {
			sub += d(s(e.getAsJsonObject(), "TotalPrice"));
			discount += lineDiscount(e.getAsJsonObject());
		}
		JsonObject charges = db.getAsJsonObject("Charges");
		double net = sub - discount;
		double insurance = round2(net * d(s(charges, "TransitInsurancePercent")) / 100);
		double shipping = lines.size() == 0 || net >= d(s(charges, "FreeShippingAbove")) ? 0 : d(s(find("Cities", "ID", cityId), "ShippingCharge"));
		double tax = round2(shipping * d(s(charges, "GstOnShippingPercent")) / 100);
		double beforeGifty = net + insurance + shipping + tax;
		JsonObject voucher = giftyCode.isEmpty() ? null : find("GiftVouchers", "GIFTYCODE", giftyCode);
		double gifty = voucher != null && voucher.get("Paid").getAsBoolean() ? Math.min(beforeGifty, d(s(voucher, "VALUE"))) : 0;
		double total = beforeGifty - gifty;
		return o("SubTotal", money(sub), "TotalDiscount", money(discount), "TransitInsurance", money(insurance), "Shipping", money(shipping),
				"Tax", money(tax), "TotalGifty", money(gifty), "TotalMoneyToPay", money(total), "TotalMoneyToPayInRound", money(Math.round(total)));
	}

	static JsonArray array(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	static JsonObject shippingPrice(JsonObject c) {
		return res("GetShippingPrice", 100, "Success", totals(priced(array(c, "CartItems")), s(c, "ShippingCityID"), s(c, "GiftyCode")));
	}

	/** Visa 4; Mastercard 51-55, 2221-2720; Amex 34, 37; Discover 6011, 644-649; RuPay 60, 65, 81, 82, 508; JCB 3528-3589; Diners 300-305, 36, 38; Maestro 50, 56-69. */
	static String network(int bin) {
		int two = bin / 10000, three = bin / 1000, four = bin / 100;
		if (bin / 100000 == 4)
			return "Visa";
		if (two >= 51 && two <= 55 || four >= 2221 && four <= 2720)
			return "Mastercard";
		if (two == 34 || two == 37)
			return "American Express";
		if (four == 6011 || three >= 644 && three <= 649)
			return "Discover";
		if (two == 60 || two == 65 || two == 81 || two == 82 || three == 508)
			return "RuPay";
		if (four >= 3528 && four <= 3589)
			return "JCB";
		if (three >= 300 && three <= 305 || two == 36 || two == 38)
			return "Diners Club";
		if (two == 50 || two >= 56 && two <= 69)
			return "Maestro";
		return null;
	}

	static JsonObject validBin(String p) {
		String bin = p.length() > 6 ? p.substring(0, 6) : p;
		String network = bin.matches("\\d{6}") ? network(Integer.parseInt(bin)) : null;
		if (network == null)
			return res("IsValidBIN", 101, "BinNotFound", new JsonObject());
		return res("IsValidBIN", 100, "BinExists", o("BIN", bin, "CardType", network));
	}

	/** Cart or order lines priced from the catalogue now, with the locket when IsLocket is "1"; unknown items are left out. */
	static JsonArray priced(JsonArray lines) {
		JsonArray items = new JsonArray();
		for (JsonElement e : lines) {
			JsonObject line = e.getAsJsonObject(), item = catalogue("", s(line, "ItemCode"));
			if (item == null)
				continue;
			int quantity = Math.max(1, i(line, "Quantity"));
			double unit = d(s(item, "Unit")) + (s(line, "IsLocket").equals("1") ? d(s(line, "LocketValue")) : 0);
			items.add(o("ProductId", i(item, "Id"), "ItemCode", s(line, "ItemCode"), "ProductName", s(item, "Name"), "BigImage", s(item, "Image"),
					"Quantity", quantity, "UnitPrice", money(unit), "TotalPrice", money(unit * quantity), "DiscountCoupon", s(line, "DiscountCoupon"),
					"DiscountAmount", money(lineDiscount(line)), "IsLocket", s(line, "IsLocket"), "LocketValue", s(line, "LocketValue")));
		}
		return items;
	}

	static JsonObject insertOrder(JsonObject m) {
		JsonArray items = priced(array(m, "OrderedItemsList"));
		int count = 0;
		for (JsonElement e : items)
			count += i(e.getAsJsonObject(), "Quantity");
		if (items.size() == 0)
			return o("InsertOrderResult", "0");
		JsonObject t = totals(items, geoId("Cities", null, "", s(m, "ShippingCity")), s(m, "GiftyCode"));
		int id = 1001 + a("Orders").size();
		JsonObject order = merge(m.deepCopy(), t);
		merge(order, o("OrderId", String.valueOf(id), "CustomOrderId", "AJ" + id, "OrderDate", today(0), "DelivaryDate", today(7),
				"OrderStatus", "Payment Pending", "Paid", false, "OrderedItemsList", items, "NoOfOrders", count,
				"TotalPayMoney", Math.round(d(s(t, "TotalMoneyToPay")))));
		a("Orders").add(order);
		mail(s(m, "BillingEmail"), "Your order AJ" + id + " of Rs." + s(t, "TotalMoneyToPay") + " has been placed and awaits payment.");
		return o("InsertOrderResult", String.valueOf(id));
	}

	static boolean ownOrder(JsonObject order, String email, String mobile) {
		return !email.isEmpty() && email.equalsIgnoreCase(s(order, "User_Email1")) || !mobile.isEmpty() && mobile.equals(s(order, "Mobile1"));
	}

	static JsonObject orderHistory(JsonObject c) {
		JsonArray orders = a("Orders"), list = new JsonArray();
		for (int k = orders.size() - 1; k >= 0; k--)
			if (ownOrder(orders.get(k).getAsJsonObject(), s(c, "EmailId"), s(c, "MobileNo")))
				list.add(orders.get(k));
		return res("GetOrderHistory", list.size() > 0 ? 200 : 201, list.size() > 0 ? "Success" : "You have not placed any orders yet", list);
	}

	/** Answers under GetCustomerOrderDetailsResult, the key OrderDetailsActivity reads. */
	static JsonObject orderDetail(JsonObject c) {
		String id = s(c, "OrderId"), email = s(c, "BillingEmailId");
		for (JsonElement e : a("Orders")) {
			JsonObject order = e.getAsJsonObject();
			if ((id.equals(s(order, "OrderId")) || id.equalsIgnoreCase(s(order, "CustomOrderId")))
					&& !email.isEmpty() && (email.equalsIgnoreCase(s(order, "BillingEmail")) || email.equalsIgnoreCase(s(order, "User_Email1"))))
				return res("GetCustomerOrderDetails", 200, "Success", order);
		}
		return res("GetCustomerOrderDetails", 201, "No order found for these details", new JsonObject());
	}

	// ---- Gifty vouchers ----

	static JsonObject giftyValidate(JsonObject g) {
		JsonObject v = find("GiftVouchers", "GIFTYCODE", s(g, "GIFTYCODE").trim());
		if (v == null || !s(v, "SECURITYCODE").equals(s(g, "SECURITYCODE").trim()))
			return res("OnlineGiftyValidate", 201, "Invalid Gifty code or security code", new JsonObject());
		if (!v.get("Paid").getAsBoolean())
			return res("OnlineGiftyValidate", 202, "This Gifty has not been paid for", new JsonObject());
		return res("OnlineGiftyValidate", 200, "Gifty is valid", o("GIFTYCODE", s(v, "GIFTYCODE"), "VALUE", s(v, "VALUE")));
	}

	static JsonObject insertGifty(JsonObject g) {
		double amount = d(s(g, "VoucherAmt"));
		if (amount <= 0)
			return o("InsertGiftyResult", "0");
		JsonObject deal = find("Deals", "DealID", s(g, "DealId"));
		boolean onDeal = deal != null && s(deal, "DealType").equals("G") && started(deal) && !ended(deal);
		double pay = onDeal ? round2(amount * d(s(deal, "DealPrice")) / d(s(deal, "ActualPrice"))) : amount;
		int id = 5001 + a("GiftyOrders").size();
		JsonObject order = merge(g.deepCopy(), o("VoucherID", id, "PayAmount", money(pay), "Status", "Payment Pending", "Paid", false, "OrderDate", today(0)));
		a("GiftyOrders").add(order);
		mail(s(g, "SenderEmail"), "Your Gifty order " + id + " for " + s(g, "ReciverName") + " (Rs." + whole(amount) + ") awaits payment of Rs." + money(pay) + ".");
		return o("InsertGiftyResult", String.valueOf(id));
	}

	// ---- payment gateway pages: no payment is taken, the order or voucher stays unpaid ----

	static String orderPaymentPage(String orderId) {
		JsonObject order = find("Orders", "OrderId", String.valueOf(orderId));
		if (order == null)
			return html("Payment", "<h2>Payment</h2><p>Order " + esc(orderId) + " was not found.</p>");
		return html("Payment", "<h2>Order " + s(order, "CustomOrderId") + "</h2><p>Amount due: Rs." + s(order, "TotalMoneyToPayInRound") + "</p>"
				+ "<p>This is a stand-in for the payment gateway. No payment is taken here: the order stays unpaid (" + s(order, "OrderStatus") + ").</p>");
	}

	static String giftyPaymentPage(String voucherId) {
		JsonObject voucher = find("GiftyOrders", "VoucherID", String.valueOf(voucherId));
		if (voucher == null)
			return html("Payment", "<h2>Payment</h2><p>Gifty order " + esc(voucherId) + " was not found.</p>");
		return html("Payment", "<h2>Gifty order " + s(voucher, "VoucherID") + "</h2><p>Gifty of Rs." + esc(s(voucher, "VoucherAmt")) + " for "
				+ esc(s(voucher, "ReciverName")) + ". Amount due: Rs." + s(voucher, "PayAmount") + "</p>"
				+ "<p>This is a stand-in for the payment gateway. No payment is taken here: the voucher stays unpaid (" + s(voucher, "Status") + ").</p>");
	}

	// ---- notifications, version check, design upload ----

	static JsonObject notifications(JsonObject info) {
		String device = s(info, "Device_Id");
		JsonArray all = a("Notifications"), list = new JsonArray();
		for (int k = all.size() - 1; k >= 0; k--) {
			JsonObject n = all.get(k).getAsJsonObject();
			if (s(n, "Device_Id").isEmpty() || s(n, "Device_Id").equals(device))
				list.add(o("Notif_Id", s(n, "Notif_Id"), "Message_Category", s(n, "Message_Category"), "Message_Body", s(n, "Message_Body"),
						"Product_Type", s(n, "Product_Type"), "Product_Code", s(n, "Product_Code")));
		}
		return res("GetNotificationList", list.size() > 0 ? 100 : 101, list.size() > 0 ? "Success" : "No notifications", list);
	}

	static int compareVersions(String x, String y) {
		String[] a = x.split("\\."), b = y.split("\\.");
		for (int k = 0; k < Math.max(a.length, b.length); k++) {
			double p = k < a.length ? d(a[k]) : 0, q = k < b.length ? d(b[k]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	static JsonObject checkAppVersion(String p) {
		String version = p.startsWith("Version=") ? p.substring(8) : p;
		boolean blocked = has(db.getAsJsonArray("BlockedVersions"), version);
		boolean update = compareVersions(version, s(db, "LatestVersion")) < 0;
		String message = blocked ? "This version is no longer supported" : update ? "A new version is available" : "You have the latest version";
		return res("CheckAppVersion", 100, message, o("IsToUpdate", update ? 1 : 0, "SomethingWrong", blocked ? 1 : 0));
	}

	static JsonObject uploadDesign(JsonObject design) {
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(s(design, "Image"));
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length == 0)
			return o("UploadDesignResult", o("Code", 101, "Message", "Please choose a picture of your design"));
		boolean png = image.length > 4 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
		boolean jpeg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
		if (!png && !jpeg)
			return o("UploadDesignResult", o("Code", 101, "Message", "The picture must be a JPEG or PNG image"));
		int id = 1 + a("Designs").size();
		a("Designs").add(o("DesignId", id, "Name", s(design, "Name"), "Email", s(design, "Email"), "Mobile", s(design, "Mobile"),
				"Note", s(design, "Note"), "Image", s(design, "Image"), "Bytes", image.length, "ReceivedOn", today(0)));
		mail(s(db, "ShopMail"), "Design " + id + " from " + s(design, "Name") + " (" + s(design, "Mobile") + ", " + s(design, "Email") + "), "
				+ image.length + " bytes: " + s(design, "Note"));
		mail(s(design, "Email"), "Dear " + s(design, "Name") + ", we have received your design. Our designers will contact you soon.");
		return o("UploadDesignResult", o("Code", 100, "Message", "Your design has been received. Our designers will contact you soon."));
	}
}

package com.zaldetec.anjalijewellers.Util;

/**
 * Holds one id and name pair of an address list (country, state, city ...). Not a list adapter.
 */
public class AddressAdapter {

	int id;
	String name;

	public AddressAdapter(int id, String name) {
		this.id = id;
		this.name = name;
	}
}

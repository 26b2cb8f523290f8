package com.obvofen.model.stores;

/**
 * One store view of the shop, as the server lists it.
 */
public class Stores {
	public String store_id;
	public String store_name;
}

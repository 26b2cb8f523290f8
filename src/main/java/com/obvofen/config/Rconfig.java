package com.obvofen.config;

/**
 * Resource ids by name, read from the app's generated R class, so that the lookup needs no
 * Context and works while classes are still loading.
 */
public class Rconfig {
	private static final String R_CLASS = "in.zenrofen.www.R";

	public static int getId(String name, String type) {
		try {
			return Class.forName(R_CLASS + "$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int id(String name) {
		return getId(name, "id");
	}

	public static int layout(String name) {
		return getId(name, "layout");
	}

	public static int drawable(String name) {
		return getId(name, "drawable");
	}

	public static int getIdDraw(String name) {
		return drawable(name);
	}

	public static int string(String name) {
		return getId(name, "string");
	}
}

package com.pelrania.magazine.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JSONUtils {

	/**
	 * Reads json into the type the token names, e.g. new TypeToken<List<NewsBean>>(){}. Bad json
	 * throws JsonSyntaxException.
	 */
	public static <T> T fromJson(String json, TypeToken<T> token) {
		// The TypeToken keeps the generic element type, which a plain Class would lose.
		return new Gson().fromJson(json, token.getType());
	}
}

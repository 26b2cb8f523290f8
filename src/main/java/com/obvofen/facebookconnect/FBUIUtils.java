/*
 * Shortens a count for display. Counts below 1000 print as they are; larger ones are divided by
 * 1000 and followed by Config.getText("k").
 */
package com.obvofen.facebookconnect;

import android.content.Context;

import com.obvofen.config.Config;

import java.text.DecimalFormat;

public class FBUIUtils {

	public static String numberToShortenedString(Context context,Long numbers) {
		String string;
		if (numbers < 1000) {
			string = numbers.toString();
		} else {
			String pattern = "###,###.#";
			// From 10000 up the decimal is dropped: 1234 gives "1.2" and 12345 gives "12".
			if (numbers > 9999) {
				pattern = "###,###";
			}
			DecimalFormat oneDForm = new DecimalFormat(pattern);
			string = oneDForm.format(numbers / (double) 1000)
					+ Config.getText("k");
		}

		return string;

	}
}

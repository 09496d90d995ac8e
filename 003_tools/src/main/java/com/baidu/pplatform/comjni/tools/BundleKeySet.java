/*
 * Copies an Android Bundle's keys into a string array in key-set iteration order.
 */
package com.baidu.pplatform.comjni.tools;

import android.os.Bundle;

import java.util.Set;

public class BundleKeySet {

	public String[] getBundleKeys(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		// Null and empty bundles both return null, never an empty array.
		if (bundle.isEmpty()) {
			return null;
		} else {
			String[] keys = new String[bundle.size()];
			Set<String> keySets = bundle.keySet();
			int i = 0;
			for (String key : keySets) {
				keys[i] = key;
				i++;
			}
			return keys;
		}

	}

}

/*
 * Checks that getBundleKeys returns every key of a Bundle once, whatever its value type, and null
 * rather than an empty array for an empty or null Bundle.
 */
package com.baidu.pplatform.comjni.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleKeySetTest {

    @Test
    public void givesEachKeyOnceAndNullForEmptyOrNull() {
        Bundle bundle = new Bundle();
        bundle.putString("uid", "u");
        bundle.putInt("token", 1);
        bundle.putBoolean("gps", true);
        String[] keys = new BundleKeySet().getBundleKeys(bundle);
        // Bundle promises no key order, so the result is sorted before comparing.
        Arrays.sort(keys);
        assertArrayEquals(new String[] {"gps", "token", "uid"}, keys);

        assertNull(new BundleKeySet().getBundleKeys(new Bundle()));
        assertNull(new BundleKeySet().getBundleKeys(null));
    }
}

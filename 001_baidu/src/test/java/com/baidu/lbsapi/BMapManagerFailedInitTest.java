/*
 * Checks that a manager whose init returned false can still be destroyed, leaving no engine
 * message handlers, and that destroying a never-initialized manager does not throw.
 */
package com.baidu.lbsapi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.baidu.pplatform.comjni.engine.MessageProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// Robolectric instruments AppEngine here, so its native init returns false as a failing engine does.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.baidu.pplatform.comjni.engine")
public class BMapManagerFailedInitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void destroyCleansUpAfterAFailedInitOrNone() {
        BMapManager manager = new BMapManager(app);
        assertFalse(manager.init(state -> { }));
        manager.destroy();
        // After destroy, dispatching id 2000 must queue nothing, so the main looper stays idle.
        MessageProxy.dispatchMessage(2000, 1, 2);
        assertTrue(shadowOf(getMainLooper()).isIdle());
        // Destroy without any init must not throw.
        new BMapManager(app).destroy();
    }
}

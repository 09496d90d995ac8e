package com.example.app;

import android.app.Application;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Android host's part for the example: gives the device an ANDROID_ID, puts the placeholder of the engine's jar in the resource folder and takes
 * ExampleActivity through its lifecycle. Not picked up by the test command; the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e1b2d4a67");
        File resDir = new File(app.getFilesDir(), ExampleActivity.NAVI_FOLDER);
        // The folder must exist first, or createNewFile below throws an IOException.
        resDir.mkdirs();
        new File(resDir, "BaiduNaviSDK_placeholder.jar").createNewFile();
        // setup() runs create, start and resume, then the remaining calls take the activity back
        // down in lifecycle order.
        Robolectric.buildActivity(ExampleActivity.class).setup().pause().stop().destroy();
    }
}

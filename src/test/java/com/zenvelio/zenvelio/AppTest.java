/*
 * Checks under Robolectric that the running application object is an App and that starting it has
 * made a CrashHandler the default handler for uncaught exceptions on all threads.
 */
package com.zenvelio.zenvelio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void onCreateInstallsTheCrashHandler() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}

/*
 * Runs the app as a BaseApplication subclass that installs a recording default handler before
 * BaseApplication.onCreate runs. The test checks that CrashHandler is then the default handler,
 * that an uncaught exception on a named thread is written to one file under files/crash containing
 * the thread name and message, and that the same exception reaches the recording handler. tearDown
 * clears the default handler and initialises CrashHandler again.
 */
package com.veldenia.ccam;

import static org.junit.Assert.*;

import com.veldenia.ccam.base.BaseApplication;
import com.veldenia.ccam.utils.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashHandlerTest.App.class)
public class CrashHandlerTest {
    /**
     * Static, so the App's lambda, which has no test instance, can record into it.
     */
    static final List<Throwable> handedOn = new ArrayList<>();

    /** BaseApplication started with a recording handler installed before it. */
    public static class App extends BaseApplication {
        @Override
        public void onCreate() {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void uncaughtCrashIsRecordedAndHandedOn() throws Exception {
        // Holds only if BaseApplication's onCreate installed CrashHandler over the recording
        // handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException boom = new RuntimeException("boom J19");
        Thread t = new Thread(() -> {
            throw boom;
        }, "crasher");
        t.start();
        // join returns once the thread has died, after the uncaught handler has run on it.
        t.join();

        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        // Exactly one crash file is expected for this single exception.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(text, text.contains("crasher") && text.contains("boom J19"));
        assertEquals(1, handedOn.size());
        assertSame(boom, handedOn.get(0));
    }
}

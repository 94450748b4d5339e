/*
 * Launches the app as a host would, rather than testing it, with the shop test server running
 * behind it. It opens the welcome screen and lets its timers run. It then follows each screen that
 * the current one starts, and on the guide screen it presses enter because that screen waits for a
 * click. For every screen reached it prints the name and writes a PNG of its decor view under
 * target/screens. start drives the chain of screens, and show produces the output for each one.
 */
package com.zenvelio.zenvelio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zenvelio.zenvelio.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动应用(不是测试): 替身后台运行, 以宿主的方式打开启动页, 让它的 2 秒过去, 跟随它打开的每个界面
 * (引导页, 主页), 打印当前界面并把每个界面的截图存到 target/screens/.
 * 运行: mvn -B test -Dtest=Launcher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends ShopTestCase {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The cap of 5 screens ends the run even if the screens keep starting one another in a
        // loop. A null screen ends it as soon as nothing new was started.
        for (int i = 0; screen != null && i < 5; i++) {
            show(screen, i);
            // 2500 ms is more than the welcome screen's 2-second delay, so its posted navigation
            // has already run before the next started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The guide screen starts nothing on its own, so an empty result there is expected.
            // The click stands in for the user before the next screen is looked up again.
            if (next == null && screen.getClass().getSimpleName().equals("GuideActivity")) {
                // 引导页等人点击"立即进入"
                screen.findViewById(R.id.guide_tv_enter).performClick();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // Builds the next screen from the class named in the captured intent and passes that
            // same intent, so the screen sees the extras its caller put in.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity screen, int index) throws Exception {
        System.out.println("[launcher] showing " + screen.getClass().getSimpleName());
        View decor = screen.getWindow().getDecorView();
        // Clamping each side to 1 keeps a decor view that has not been laid out (width or height
        // 0) from reaching createBitmap, which rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The index prefix keeps the files in visiting order, for example 0-WelcomeActivity.png,
        // then 1-GuideActivity.png.
        File file = new File(dir, index + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] screenshot " + file.getPath());
    }
}

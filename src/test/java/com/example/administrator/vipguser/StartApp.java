package com.example.administrator.vipguser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.administrator.vipguser.activity.LoginVipUserActivity;
import com.example.administrator.vipguser.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: boots AppConfig and the launcher (WelcomeActivity), lets the splash run,
 * then prints the screen that is open with its texts and saves a picture of it to target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        save(welcome, "target/welcome.png");
        Activity open = follow(LoginVipUserActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Open screen: " + open.getClass().getSimpleName());
        System.out.println("Texts: " + texts(open.getWindow().getDecorView()));
        File png = save(open, "target/start.png");
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** Writes a small real picture file (what a camera or album would hand over). */
    static void writePng(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        FileOutputStream os = new FileOutputStream(f);
        try {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            os.close();
        }
    }

    static File save(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        FileOutputStream os = new FileOutputStream(out);
        try {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        } finally {
            os.close();
        }
        return out;
    }
}

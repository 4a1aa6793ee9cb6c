package com.quavodor.chat.modules.dashboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quavodor.chat.R;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.modules.dashboard.controller.DashboardActivity;
import com.quavodor.chat.modules.live_class.LiveClassJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class TmpShotsTest {
    @Test
    public void shots() throws Exception {
        DashboardActivity d = HomeSession.signInToDashboard();
        TestServer.idleUntil(() -> false, 3000);
        shot(d, "/tmp/shot-dashboard.png");
        ((BottomNavigationView) d.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_live_classes);
        TestServer.idleUntil(() -> false, 1000);
        shot(d, "/tmp/shot-subjects.png");
        ((BottomNavigationView) d.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        TestServer.idleUntil(() -> false, 1000);
        shot(d, "/tmp/shot-profile.png");
        Activity chem = LiveClassJobsTest.openLiveClasses("Chemistry");
        TestServer.idleUntil(() -> false, 3000);
        shot(chem, "/tmp/shot-chemistry.png");
    }

    static void shot(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}

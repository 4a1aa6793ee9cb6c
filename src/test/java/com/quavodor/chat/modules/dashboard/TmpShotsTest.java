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
@Config(qualifiers = "w400dp-h2000dp")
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
        ((BottomNavigationView) d.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_home);
        ((androidx.recyclerview.widget.RecyclerView) d.findViewById(R.id.rvDashboard)).setLayoutAnimation(null);
        ((androidx.recyclerview.widget.RecyclerView) d.findViewById(R.id.rvDashboard)).scrollBy(0, 1000);
        TestServer.idleUntil(() -> false, 1000);
        shot(d, "/tmp/shot-dashboard2.png");
        d.findViewById(R.id.rvDashboard).findViewById(R.id.tvSubjectName).getRootView();
        Activity chem = LiveClassJobsTest.openLiveClasses("Chemistry");
        TestServer.idleUntil(() -> false, 3000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        android.view.View up = LiveClassJobsTest.page((com.quavodor.chat.modules.live_class.controller.activities.AllLiveClassesListActivity) chem, 1);
        androidx.recyclerview.widget.RecyclerView rv = up.findViewById(R.id.rcvLiveClass);
        System.out.println("SHOT count=" + (rv.getAdapter()==null? -1 : rv.getAdapter().getItemCount()) + " children=" + rv.getChildCount() + " alpha=" + (rv.getChildCount()>0? rv.getChildAt(0).getAlpha() : -1) + " h=" + rv.getHeight() + " pagerVis=" + up.getVisibility() + " w=" + up.getWidth()+ " x=" + up.getX());
        rv.setLayoutAnimation(null); for (int i=0;i<rv.getChildCount();i++) rv.getChildAt(i).clearAnimation(); rv.clearAnimation();
        System.out.println("SHOT2 " + rv.getChildAt(0).getClass() + " vis=" + rv.getChildAt(0).getVisibility() + " y=" + rv.getChildAt(0).getY()+ " h=" + rv.getChildAt(0).getHeight() + " rvvis=" + rv.getVisibility() + " rvAlpha=" + rv.getAlpha() + " upAlpha=" + up.getAlpha() + " tY=" + rv.getChildAt(0).getTranslationY());
        shot(chem, "/tmp/shot-chemistry.png");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        shot(chem, "/tmp/shot-chemistry.png");
        ((com.google.android.material.tabs.TabLayout) chem.findViewById(R.id.tabs)).getTabAt(1).select();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        shot(chem, "/tmp/shot-chemistry-past.png");
    }

    static void shot(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}

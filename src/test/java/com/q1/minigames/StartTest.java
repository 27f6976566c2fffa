package com.q1.minigames;

import android.content.pm.PackageManager;

import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.activity.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void firstStartReachesLogin() {
        server.gameVersion = 5;
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        allowStorage(update);
        LoginActivity login = next(update, LoginActivity.class);
    }
}

package com.q1.minigames;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.activity.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the host's part for the launcher. Starts the app against the stand-in game
 * server as Android would, prints each activity it reaches and the texts on the last screen, and
 * writes a PNG of that screen to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws IOException {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        System.out.println("activity: " + update.getClass().getName());
        allowStorage(update);
        // off wifi the game update asks first: the user agrees
        waitFor(() -> ShadowDialog.getLatestDialog() != null || shadowOf(update).peekNextStartedActivity() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        View ok = prompt == null ? null : prompt.findViewById(update.getResources().getIdentifier("btn_update_ok", "id", update.getPackageName()));
        if (ok != null) ok.performClick();
        Activity login = next(update, LoginActivity.class);
        System.out.println("activity: " + login.getClass().getName());
        View root = login.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start-screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}

/*
 * Follows the add-friend screen into SearchActivity and checks the search field. The result
 * toolbar stays hidden for the first five typed characters, appears with the sixth and echoes the
 * text, and the cancel button empties the field. The add-friend title bar then finishes its
 * screen.
 */
package com.q1.minigames.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddFriendActivityTest extends AppTestBase {
    @Test
    public void searchShowsTypedTextPastFiveCharactersAndCancelClears() {
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.lltSearch).performClick();
        SearchActivity search = next(add, SearchActivity.class);

        EditText field = search.findViewById(R.id.etSearch);
        View toolbar = search.findViewById(R.id.toolbar);
        TextView content = search.findViewById(R.id.tvContent);
        // Appending one character at a time triggers any text listener once per keystroke, as
        // typing would.
        for (char c : "abcde".toCharArray()) field.append(String.valueOf(c));
        assertEquals(View.GONE, toolbar.getVisibility());
        // Six characters is the first length at which the toolbar is shown.
        field.append("f");
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("abcdef", content.getText().toString());

        search.findViewById(R.id.btnCancel).performClick();
        assertEquals("", field.getText().toString());

        add.findViewById(R.id.mrTitle).performClick();
        assertTrue(add.isFinishing());
    }
}

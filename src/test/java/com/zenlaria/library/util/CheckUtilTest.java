package com.zenlaria.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckUtilTest {

    private EditText field(String text) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setText(text);
        return et;
    }

    @Test
    public void submitNamesTheFirstEmptyField() {
        assertFalse(CheckUtil.checkInputState(field("13800000000"), field("secret"), field(""), true));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingCheckSkipsNullAndStaysQuiet() {
        assertTrue(CheckUtil.checkInputEmpty(field("12345"), field("secret"), null, false));
        assertFalse(CheckUtil.checkInputEmpty(field(""), field("secret"), null, false));
        assertNull(ShadowToast.getLatestToast());
    }
}

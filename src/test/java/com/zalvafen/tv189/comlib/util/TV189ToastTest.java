/*
 * Checks that TV189Toast shows plain text for CODE_OK and puts "[code]:" in front of the text for
 * other codes, whether the text is a string or a resource.
 */
package com.zalvafen.tv189.comlib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalvafen.dzcj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TV189ToastTest {

    @Test
    public void showsItsTextWithTheCodeInFront() {
        Application app = RuntimeEnvironment.getApplication();
        TV189Toast.makeText(app, TV189Toast.CODE_OK, "网络已连接", TV189Toast.LENGTH_SHORT).show();
        assertEquals("网络已连接", ShadowToast.getTextOfLatestToast());

        // With code 404 and a resource id, the text is looked up and shown after "[404]:".
        TV189Toast.makeText(app, 404, R.string.loading, TV189Toast.LENGTH_LONG).show();
        assertEquals("[404]:加载中…", ShadowToast.getTextOfLatestToast());
    }
}

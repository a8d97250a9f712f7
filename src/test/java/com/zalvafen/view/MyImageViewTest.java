/*
 * Tests MyImageView under Robolectric in two ways: an image loaded over HTTP, and the drawable a
 * round view shows at once. The first test serves a 7-by-5 PNG from a local HttpServer, then polls
 * the view and idles the main looper between checks until the drawable is a bitmap 7 pixels wide.
 * The second builds the view with the circle attribute, gives it MATCH_PARENT width, points it at
 * another local address and checks only the drawable it has straight after setImage.
 */
package com.zalvafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.zalvafen.dzcj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyImageViewTest {

    @Test
    public void showsTheImageItLoads() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port, which the test URL reads back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            MyImageView view = new MyImageView(RuntimeEnvironment.getApplication());
            view.setImage("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png");
            Drawable shown = null;
            // At most 100 rounds of 50 ms, about five seconds in all; each round idles the main
            // looper, so anything the view has posted there runs before the drawable is read
            // again.
            for (int i = 0; i < 100 && !isLoaded(shown); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                shown = view.getDrawable();
            }
            assertTrue(isLoaded(shown));
            // isLoaded has already checked the width, 7; a height of 5 shows that the whole served
            // image arrived, not just a bitmap of the same width.
            assertEquals(5, ((BitmapDrawable) shown).getBitmap().getHeight());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRoundViewSizedByItsParentShowsARoundPlaceholder() {
        AttributeSet round = Robolectric.buildAttributeSet().addAttribute(R.attr.circle, "true").build();
        MyImageView view = new MyImageView(RuntimeEnvironment.getApplication(), round);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setImage("http://127.0.0.1:9/pic.png");
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > 0);
        // A positive width equal to the height means that the placeholder is square.
        assertEquals(shown.getWidth(), shown.getHeight());
    }

    private static boolean isLoaded(Drawable drawable) {
        // The served image is 7 pixels wide, and that width is how it is told apart from whatever
        // else the view shows while it loads.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 7;
    }
}

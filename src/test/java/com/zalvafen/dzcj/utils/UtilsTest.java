/*
 * Exercises several app helpers under Robolectric: drawing a QR code into an ImageView and reading
 * it back with ZXing, classifying a time span as past, live or coming, parsing a Sina quote reply
 * into stock beans, splitting a filter condition string, and storing a password in shared
 * preferences. Each test builds its own input and checks the helper's result. No test shares state
 * with another except through the Robolectric application.
 */
package com.zalvafen.dzcj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvafen.dzcj.beans.StockViaSina;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void drawsAQrCodeThatScansBackToTheUrl() throws Exception {
        // The view only needs a Context, and the Robolectric application is enough because nothing
        // is attached to a window.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String url = "https://open.weixin.qq.com/connect/confirm?uuid=abc123";
        Utils.createQRImage(view, url, 200, 200);

        // The 200 by 200 size read back must match the size passed to createQRImage, because
        // getPixels uses a 200-pixel stride and the luminance source is built from the same
        // numbers. Decoding with QRCodeReader proves the bitmap encodes the exact URL, not just
        // that some image was set.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals(url, new QRCodeReader().decode(scanned).getText());
    }

    @Test
    public void tellsPastLiveAndComingProgrammesApart() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Times are taken relative to now so the test holds whenever it runs. The format has only
        // second precision, and the one-hour margins keep every boundary far from the current
        // instant.
        long now = System.currentTimeMillis();
        String hourAgo = format.format(new Date(now - 3600000));
        String inAnHour = format.format(new Date(now + 3600000));
        String inTwoHours = format.format(new Date(now + 7200000));

        // Expected codes: 0 when the span ended an hour ago, 1 when now lies between start and
        // end, 2 when the span has not started yet, and -1 when the start string is null.
        assertEquals(0, UtilOfTime.getLiveTypeByTime(format.format(new Date(now - 7200000)), hourAgo));
        assertEquals(1, UtilOfTime.getLiveTypeByTime(hourAgo, inAnHour));
        assertEquals(2, UtilOfTime.getLiveTypeByTime(inAnHour, inTwoHours));
        assertEquals(-1, UtilOfTime.getLiveTypeByTime(null, inAnHour));
    }

    @Test
    public void readsSinaQuotesBackToStockCodes() {
        // The reply mixes a filled quote, an empty quote, and a quote whose code comes from
        // stockCode2SinaStockCode. The empty quote is expected to be dropped, which leaves a list
        // of two.
        String reply = "var hq_str_sh600000=\"浦发银行,10.00,9.90,10.05,10.10\";\n"
                + "var hq_str_sz000001=\"\";\n"
                + "var hq_str_" + Utils.stockCode2SinaStockCode("000002") + "=\"万科A,8.00,8.20,8.10\";";
        List<StockViaSina> stocks = Utils.sinaReturn2Object(reply);

        assertEquals(2, stocks.size());
        // The bean holds the bare six-digit code, without the sh prefix that the variable name
        // carries.
        assertEquals("600000", stocks.get(0).getsCode());
        // Counting the name as field 0, the current price is field 3 (10.05) and yesterday's close
        // is field 2 (9.90), so values are picked by position.
        assertEquals(10.05f, stocks.get(0).getCurrentPrice(), 0.001f);
        assertEquals(9.90f, stocks.get(0).getYesterdayClosePrice(), 0.001f);
        assertEquals("万科A", stocks.get(1).getsName());
        assertEquals("sh600000", Utils.stockCode2SinaStockCode("600000"));
    }

    @Test
    public void aLoneFilterConditionIsKept() {
        // A string with no separator in it still gives one pair, split at '=' into name "area" and
        // value "sh". An empty array is passed as the third argument.
        List<NameValuePair> conditions = URLUtil.getFilterConditions("area=sh", ",", new String[0]);
        assertEquals(1, conditions.size());
        assertEquals("area", conditions.get(0).getName());
        assertEquals("sh", conditions.get(0).getValue());
    }

    @Test
    public void theSavedPasswordIsStoredEncryptedAndReadBack() {
        Context app = RuntimeEnvironment.getApplication();
        // With the remember flag true, the raw value under "password" in the "local" preferences
        // must not contain the plain password, while getSetting returns it in plain form. This
        // shows that the value is encoded when written and decoded when read.
        Setting.saveSettings(app, "zhangsan", "zs2026", true);
        assertFalse(app.getSharedPreferences("local", Context.MODE_PRIVATE).getString("password", "").contains("zs2026"));
        assertEquals("zs2026", Setting.getSetting(app).getPassword());
    }
}

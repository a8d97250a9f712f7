/*
 * Drives the three login fragments (phone code, account and password, QR scan) against a local
 * HTTP server started before each test. Each test hosts one fragment in a bare activity, types
 * into its fields and clicks. It then polls the main looper until a toast, a reply or the
 * fragment's listener shows the outcome. Success is read from the shared AppSetting login flag and
 * the index the fragment reports. Every test ends by closing the screens it opened.
 */
package com.zalvafen.dzcj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The login fragments, added to a plain activity through the platform FragmentManager as HomeActivity adds them. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginScreensTest {

    /**
     * Runs after each test so that activities built here do not carry over into the next test.
     */
    @After
    public void closeScreens() {
        ScreenTest.closeAll();
    }

    /**
     * The shared settings singleton whose login flag each test reads to tell a refused login from
     * an accepted one.
     */
    private final AppSetting setting = AppSetting.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Last value the fragment passed to its change listener; the tests wait for 6 after a
     * successful login.
     */
    private int index;

    @Before
    public void startServer() {
        StubServer.start();
    }

    /**
     * Waits at most 300 rounds of 50 ms real sleep (about 15 s), running pending main-looper work
     * each round. It does not fail on timeout, so callers assert afterwards when it matters.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the text of the latest toast, or null when no toast has been shown yet.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** the phone's side of the stand-in: GET user/<path>, the reply's data */
    private static String phone(String path) throws Exception {
        // Talks to the local server directly, outside the app, on the same port the app is set to
        // use.
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:8090/user/" + path).openStream(), "UTF-8")) {
            JsonElement data = JsonParser.parseReader(in).getAsJsonObject().get("data");
            // A JSON null in "data" is returned as Java null instead of failing in getAsString.
            return data.isJsonNull() ? null : data.getAsString();
        }
    }

    /**
     * Attaches the activity before the fragment is added. executePendingTransactions runs the
     * commit at once, so getView is non-null when it returns.
     */
    private static View host(BaseFragment fragment) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment.attachActivity(activity);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment, fragment.mTag).commit();
        activity.getFragmentManager().executePendingTransactions();
        return fragment.getView();
    }

    @Test
    public void phoneLoginRefusesAWrongCodeAndTakesTheSentOne() throws Exception {
        AccountLoginByPhoneFragment fragment = AccountLoginByPhoneFragment.newInstance();
        fragment.setAccountChangeFragmentListener(i -> index = i);
        View view = host(fragment);
        EditText phone = (EditText) view.findViewById(R.id.user_pointpalm_mPhone);
        EditText code = (EditText) view.findViewById(R.id.user_pointpalm_verifycode);
        TextView getCode = (TextView) view.findViewById(R.id.user_pointpalm_getverifycode);

        // A seven-digit number is refused when a code is requested. An eleven-digit number with an
        // empty code is refused at login; both toasts come synchronously, so no wait is needed.
        phone.setText("1380000");
        getCode.performClick();
        assertEquals("请输入正确的手机号码", toast());
        phone.setText("13800000001");
        view.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", toast());

        // A valid request disables the button while the code is sent. The test then reads the code
        // actually sent from the server.
        getCode.performClick();
        await(() -> "验证码已发送，请注意查收".equals(toast()));
        assertFalse(getCode.isEnabled());
        String sent = phone("sms?phone=13800000001");
        // Any code other than the sent one will do: if the server sent "000000" the test types
        // "000001", otherwise "000000".
        code.setText(sent.equals("000000") ? "000001" : "000000");
        view.findViewById(R.id.btn_login).performClick();
        await(() -> "验证码错误".equals(toast()));
        assertFalse(setting.isLoginOn());

        // With the sent code the fragment reports 6 and swaps the login form for the finished
        // view.
        code.setText(sent);
        view.findViewById(R.id.btn_login).performClick();
        await(() -> index == 6);
        assertTrue(setting.isLoginOn());
        assertEquals(View.VISIBLE, view.findViewById(R.id.login_finsh).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.log_content).getVisibility());
    }

    @Test
    public void accountLoginChecksItsFieldsAndRefusesAWrongPassword() throws Exception {
        AniuLoginFragment fragment = AniuLoginFragment.newInstance();
        fragment.setAniuChangeFragmentListener(i -> index = i);
        View view = host(fragment);
        EditText name = (EditText) view.findViewById(R.id.user_name);
        EditText password = (EditText) view.findViewById(R.id.user_password);

        // The empty-field checks run in order, name first and then password, each refusing before
        // any request is made.
        view.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写用户名", toast());
        name.setText("zhangsan");
        view.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写密码", toast());
        password.setText("wrong");
        view.findViewById(R.id.btn_login).performClick();
        await(() -> "用户名或密码错误".equals(toast()));
        assertFalse(setting.isLoginOn());

        // The password the server accepts for this user name; the listener's 6 is awaited before
        // the success toast is checked.
        password.setText("zs2026");
        view.findViewById(R.id.btn_login).performClick();
        await(() -> index == 6);
        assertEquals("登录成功", toast());
        assertTrue(setting.isLoginOn());
    }

    @Test
    public void qrLoginWaitsForTheScanThenShowsTheUser() throws Exception {
        AccountLoginFragment fragment = AccountLoginFragment.newInstance();
        View view = host(fragment);
        // The QR token is private, so it is read by reflection; it stays null until the server has
        // issued one.
        Field token = AccountLoginFragment.class.getDeclaredField("token");
        token.setAccessible(true);
        await(() -> token.get(fragment) != null);
        assertTrue(((ImageView) view.findViewById(R.id.qr_code)).getDrawable() != null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.main_content).getVisibility());
        // Letting some polls run before the scan shows that polling alone does not log anyone in.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(setting.isLoginOn());

        // Simulates the phone scanning the code with valid credentials, so the fragment's next
        // poll sees the login.
        phone("scan?token=" + token.get(fragment) + "&userName=zhangsan&password=zs2026");
        await(() -> { // each poll follows the last one's answer by a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return view.findViewById(R.id.login_finsh).getVisibility() == View.VISIBLE;
        });
        assertTrue(setting.isLoginOn());
        assertEquals(View.GONE, view.findViewById(R.id.main_content).getVisibility());
    }
}

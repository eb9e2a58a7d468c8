/*
 * Tests the script-facing TaldelorLiveCore module under Robolectric. Each test starts StandIns,
 * builds a module from a feature config holding app key, secret and company id, and drives its
 * jsmethod_ calls through Call contexts, then reads ret and err from the answer. Room calls are
 * made only after an auth call with the same parameters. The tests pin down error codes 401 and
 * 404, the role codes 0 and 2, that app registration is shared across module instances, session
 * reuse until destroy, and the debug log switch.
 */
package apicloud.live.taldelor.com.gotyelivecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.GLRoomSession;
import com.taldelor.live.core.StandIns;
import com.taldelor.live.core.StandIns.Call;
import com.taldelor.live.core.utils.TaldelorLog;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Arrays;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaldelorLiveCoreTest {
    /**
     * With password host-pw the room answers role 0; the auth test shows watch-pw on the same room
     * answers role 2.
     */
    private static final String HOST = "{\"roomId\": \"r1\", \"password\": \"host-pw\", \"nickname\": \"ann\"}";
    private TaldelorLiveCore module;

    @Before
    public void setUp() throws Exception {
        // Runs before the module is built, in every test.
        StandIns.start();
        // app-secret is the secret the registration test shows to succeed, so auth(HOST) works on
        // this module.
        module = create("{\"taldelorLiveCore\": {\"appKey\": \"app-key\", \"accessSecret\": \"app-secret\", \"companyId\": \"c1\"}}");
    }

    /**
     * Each call builds a new UZWebView around the given features, and the module reads its config
     * from it.
     */
    private static TaldelorLiveCore create(String features) throws Exception {
        return new TaldelorLiveCore(new UZWebView(RuntimeEnvironment.getApplication(), new JSONObject(features)));
    }

    /**
     * Blocks in awaitAnswer until the module has answered, so callers can read ret and err at
     * once.
     */
    private Call auth(String params) throws Exception {
        Call call = new Call(params);
        module.jsmethod_authRoomSession(call.context);
        return call.awaitAnswer();
    }

    @Test
    public void registerAppFromFeatureConfigThenFromScript() throws Exception {
        // Building a second module with a wrong secret changes registration for the first as well:
        // the next auth through the first module answers 401, so registration is process-wide.
        create("{\"taldelorLiveCore\": {\"appKey\": \"app-key\", \"accessSecret\": \"wrong\"}}");
        assertEquals(401, auth(HOST).err.getInt("code"));

        // Registering from script restores the working secret; this call is not awaited, and the
        // following auth succeeds with a null err.
        module.jsmethod_registerApp(new Call("{\"appKey\": \"app-key\", \"accessSecret\": \"app-secret\"}").context);
        assertNull(auth(HOST).err);
    }

    @Test
    public void setDebugLogEnabledSwitchesTheLog() throws Exception {
        // Only the line logged while logging is on is recorded; ShadowLog keeps it under the tag
        // TaldelorLiveSDK, formatted as "[tag]" and a tab before the message.
        module.jsmethod_setDebugLogEnabled(new Call("{\"enabled\": true}").context);
        TaldelorLog.d("test", "on");
        module.jsmethod_setDebugLogEnabled(new Call("{\"enabled\": false}").context);
        TaldelorLog.d("test", "off");

        assertEquals(1, ShadowLog.getLogsForTag("TaldelorLiveSDK").size());
        assertEquals("[test]\ton", ShadowLog.getLogsForTag("TaldelorLiveSDK").get(0).msg);
    }

    @Test
    public void authRoomSessionAnswersTheRoomToken() throws Exception {
        JSONObject ret = auth(HOST).ret;

        assertFalse(ret.getString("accessToken").isEmpty());
        // 7200 is the expiry the auth answer reports for this room token.
        assertEquals(7200, ret.getLong("expiresIn"));
        assertEquals(0, ret.getInt("role"));
        assertFalse(ret.getBoolean("expired"));
        // Role code 2 is the code Role.getRole maps to AUDIENCE.
        assertEquals(2, auth("{\"roomId\": \"r1\", \"password\": \"watch-pw\", \"nickname\": \"bob\"}").ret.getInt("role"));
    }

    @Test
    public void wrongPasswordAnswers401WithItsDescription() throws Exception {
        Call call = auth("{\"roomId\": \"r1\", \"password\": \"nope\", \"nickname\": \"ann\"}");

        assertNull(call.ret);
        assertEquals(401, call.err.getInt("code"));
        // A wrong password gives no ret at all, only err with code 401 and this description.
        assertEquals("验证失败", call.err.getString("description"));
    }

    @Test
    public void callsWithoutParametersAnswer401() throws Exception {
        // Each of the three calls gets params with no roomId, password or nickname, and each must
        // still answer, with 401.
        for (Consumer<UZModuleContext> method : Arrays.<Consumer<UZModuleContext>>asList(
                module::jsmethod_authRoomSession, module::jsmethod_getLiveContext, module::jsmethod_getClientUrl)) {
            Call call = new Call("{}");
            method.accept(call.context);
            assertEquals(401, call.awaitAnswer().err.getInt("code"));
        }
    }

    @Test
    public void getLiveContextAnswersTheRoomsState() throws Exception {
        // Auth runs first with the same params, so the context call goes through the authenticated
        // session; a fresh room reports 0 for recording status and for play users.
        auth(HOST);
        Call call = new Call(HOST);
        module.jsmethod_getLiveContext(call.context);

        JSONObject ret = call.awaitAnswer().ret;
        assertEquals(0, ret.getInt("recordingStatus"));
        assertEquals(0, ret.getInt("playUserCount"));
    }

    @Test
    public void getClientUrlAnswersTheRoomsUrls() throws Exception {
        auth(HOST);
        Call call = new Call(HOST);
        module.jsmethod_getClientUrl(call.context);

        JSONObject ret = call.awaitAnswer().ret;
        // Both URLs end in the room id r1 given in HOST.
        assertTrue(ret.getString("educVisitorUrl").endsWith("/educ/visitor/r1"));
        assertTrue(ret.getString("modVisitorShareUrl").endsWith("/share/r1"));
    }

    @Test
    public void sessionIsReusedUntilDestroyed() throws Exception {
        auth(HOST);
        GLRoomSession first = GLCore.currentSession();
        // A room call with the same params keeps the session created by auth rather than making
        // another.
        module.jsmethod_getLiveContext(new Call(HOST).context);
        assertSame(first, GLCore.currentSession());

        // After destroy the old session is invalid; the next room call creates a new,
        // unauthenticated session, which is why it answers 401.
        module.jsmethod_destroyRoomSession(new Call(HOST).context);
        assertFalse(first.isValid());
        Call call = new Call(HOST);
        module.jsmethod_getLiveContext(call.context);
        assertNotSame(first, GLCore.currentSession());
        assertEquals(401, call.awaitAnswer().err.getInt("code"));
    }

    @Test
    public void onlyCustomSelectsTheThirdPartyIdType() throws Exception {
        // Lowercase "custom" selects the third-party id type, under which ext-7 authenticates;
        // "Custom" does not select it, and the same room id answers 404 with a description that
        // ends in that code.
        assertNull(auth("{\"roomId\": \"ext-7\", \"password\": \"pw\", \"nickname\": \"ann\", \"type\": \"custom\"}").err);

        JSONObject err = auth("{\"roomId\": \"ext-7\", \"password\": \"pw\", \"nickname\": \"ann\", \"type\": \"Custom\"}").err;
        assertEquals(404, err.getInt("code"));
        assertEquals("未知错误: 404", err.getString("description"));
    }
}

/*
 * Calls HttpActions methods directly against StubServer and parses the JSON with Gson into the
 * bean types the named tasks use, then asserts on paging, success and message fields. Listing and
 * deleting messages share server state, so a delete is checked by listing again and by a second
 * delete of the same id.
 */
package com.zalvafen.dzcj.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.dzcj.beans.BaseDataEntity;
import com.zalvafen.dzcj.beans.HotMessage;
import com.zalvafen.dzcj.beans.LiveInteractEntity;
import com.zalvafen.dzcj.beans.Msg;
import com.zalvafen.dzcj.beans.MsgEntity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Messages, live interaction and hot news, parsed as GetMyMsgTask, MsgDelTask, GetInteractTask and
 * GetHotMsgListTask parse them.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgHttpActionsTest {

    private HttpActions actions;

    @Before
    public void setUp() {
        StubServer.start();
        // Built after the server starts, from the Robolectric application.
        actions = new HttpActions(RuntimeEnvironment.getApplication());
    }

    /**
     * Asks for up to 80 messages; totalElements equal to the content size shows the whole list
     * came back in one page.
     */
    private List<Msg> myMsgs(String uid) throws Exception {
        MsgEntity entity = new Gson().fromJson(actions.getMyMsg(uid, "80"), MsgEntity.class);
        assertTrue(entity.getSuccess());
        assertEquals(entity.getData().getTotalElements(), entity.getData().getContent().size());
        return entity.getData().getContent();
    }

    @Test
    public void listsMyMessagesAndDeletesOne() throws Exception {
        List<Msg> msgs = myMsgs("u1001");
        assertEquals(2, msgs.size());
        assertEquals("请老师点评一下银行股。", msgs.get(0).getContent());
        String id = msgs.get(0).getId();

        // The delete reply is read as raw JSON for its success flag and, when refused, its msg
        // field.
        assertTrue(new JSONObject(actions.getDelMyMsg(id)).getBoolean("success"));
        assertEquals(1, myMsgs("u1001").size());
        // a message already gone is refused with the server's reason
        JSONObject again = new JSONObject(actions.getDelMyMsg(id));
        assertFalse(again.getBoolean("success"));
        assertEquals("留言不存在", again.getString("msg"));
    }

    @Test
    public void listsTheLiveInteraction() throws Exception {
        // The first argument is the page size and the second the page: with three items in total,
        // page 1 holds 2 and page 2 holds the remaining 1.
        LiveInteractEntity entity = new Gson().fromJson(actions.getLiveInteract(2, 1), LiveInteractEntity.class);
        assertTrue(entity.getSuccess());
        assertEquals(3, entity.getData().getTotalElements());
        List<LiveInteractEntity.LiveInteractBean> page = entity.getData().getContent();
        assertEquals(2, page.size());
        assertEquals("4", page.get(0).getMsgType());
        assertEquals("6", page.get(0).getUtype());
        assertEquals(1, new Gson().fromJson(actions.getLiveInteract(2, 2), LiveInteractEntity.class)
                .getData().getContent().size());
    }

    private BaseDataEntity<HotMessage> hotNews(String type, int page) throws Exception {
        // The TypeToken keeps the HotMessage type argument, which a plain class literal would lose
        // to erasure.
        return new Gson().fromJson(actions.getHotMsgList(type, page, 10),
                new TypeToken<BaseDataEntity<HotMessage>>() {}.getType());
    }

    @Test
    public void pagesThroughHotNewsByType() throws Exception {
        HotMessage first = hotNews("jrrd", 1).getData();
        assertEquals(12, first.getTotalPages());
        assertEquals(10, first.getContent().size());
        // Page 2 of jrrd holds the two items after the first ten, starting at h11.
        List<HotMessage.Content> second = hotNews("jrrd", 2).getData().getContent();
        assertEquals(2, second.size());
        assertEquals("h11", second.get(0).getContentid());
        assertEquals("上市公司公告速览", hotNews("gsxw", 1).getData().getContent().get(0).getTitle());

        // An unknown column type comes back as code 1 with a message instead of data.
        BaseDataEntity<HotMessage> unknown = hotNews("none", 1);
        assertEquals(1, unknown.getCode());
        assertEquals("无此栏目", unknown.getMsg());
    }
}

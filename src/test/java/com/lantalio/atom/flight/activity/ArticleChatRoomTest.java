/*
 * Robolectric tests that open an article page fragment and a chat room fragment inside
 * FlightFragmentActivity, feeding each one only the intent extras it reads. They check the views
 * each screen shows and the intents it starts. host builds and sets up the activity for every
 * test. article adds the JSON "data" extra, confirms the web view began loading the page URL, then
 * finishes the page by hand and idles the main looper, so the fare rows and counts are on screen
 * before any assertion. Started activities are read back through the shadow activity.
 */
package com.lantalio.atom.flight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.fragment.ChatRoomFragment;
import com.lantalio.atom.flight.model.response.flight.FlightChatRoomResult;
import com.lantalio.server.FlightData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArticleChatRoomTest {

    private static final String URL = "https://example.com/article/shanghai";

    /**
     * The caller's extras are copied first and FRAGMENT_NAME is put last, so it always names the
     * fragment given here; setup() takes the activity through create, start and resume.
     */
    private static FlightFragmentActivity host(String fragment, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightFragmentActivity.class);
        intent.putExtras(extras);
        intent.putExtra(FlightFragmentActivity.FRAGMENT_NAME, fragment);
        return Robolectric.buildActivity(FlightFragmentActivity.class, intent).setup().get();
    }

    /** An article page for 上海, its web page loaded and the fares answered. */
    private static FlightFragmentActivity article() throws Exception {
        return article(URLEncoder.encode("上海外滩漫步", "UTF-8"));
    }

    /** An article page for 上海 with the given title and no brief, its web page loaded and the fares answered. */
    private static FlightFragmentActivity article(String pageTitle) throws Exception {
        JSONObject info = new JSONObject();
        info.put("pageURL", URL);
        info.put("pageTitle", pageTitle);
        info.put("cityId", "SHA");
        info.put("cityName", "上海");
        info.put("numInterested", 120);
        FlightFragmentActivity act = host(ArticlePageFragment.class.getName(),
                new Intent().putExtra("data", info.toJSONString()).putExtra("schema", "exampleapp://flight/article"));
        WebView web = act.findViewById(R.id.atom_flight_article_webView);
        // The URL is checked before onPageFinished is called, so the page must start loading
        // during setup, not later.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // Robolectric does not load the page, so the test calls the registered WebViewClient
        // itself; idling then runs whatever that callback queued on the main looper.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        ShadowLooper.idleMainLooper();
        return act;
    }

    private static String text(FlightFragmentActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void articleShowsTitleAndFaresOfItsCity() throws Exception {
        FlightFragmentActivity act = article();
        assertEquals("上海外滩漫步", text(act, R.id.atom_flight_article_title_tv));
        assertEquals(View.VISIBLE, act.findViewById(R.id.atom_flight_bottom_bar).getVisibility());
        LinearLayout rows = act.findViewById(R.id.atom_flight_flight_info);
        // There must be more than one fare row, so the loop below compares several routes against
        // the data set, not just one.
        assertTrue(rows.getChildCount() > 1);
        int low = Integer.MAX_VALUE;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // The route text is split on runs of spaces; tokens 0, 2 and 3 are used as departure
            // city, arrival city and date, and token 1 is not read.
            String[] route = ((TextView) row.getChildAt(0)).getText().toString().split(" +");
            // substring(1) drops the leading currency character, so a price text like "¥760"
            // parses as 760.
            int price = Integer.parseInt(((TextView) row.getChildAt(1)).getText().toString().substring(1));
            assertEquals("上海", route[2]);
            // The expected price is the cheapest FlightData.price over all flights of that route
            // and date; for example flights at 900 and 760 give 760.
            int best = Integer.MAX_VALUE;
            for (FlightData.Flight f : FlightData.flights(route[0], "上海", route[3])) {
                best = Math.min(best, FlightData.price(f, route[3]));
            }
            assertEquals(best, price);
            low = Math.min(low, price);
        }
        // The headline price is the lowest of all row prices and is shown without the currency
        // character.
        assertEquals(String.valueOf(low), text(act, R.id.atom_flight_article_price));
    }

    @Test
    public void wantToGoRaisesThenLowersTheKeptCount() throws Exception {
        FlightFragmentActivity act = article();
        // The count is read from the screen, so the test holds whatever starting value the server
        // keeps, not a fixed number.
        int n = Integer.parseInt(text(act, R.id.atom_flight_love));
        act.findViewById(R.id.atom_flight_love_container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(n + 1), text(act, R.id.atom_flight_love));
        // another page of the same city shows the count the server kept
        assertEquals(String.valueOf(n + 1), text(article(), R.id.atom_flight_love));
        // A second click on the same page undoes the first and takes the count back to n.
        act.findViewById(R.id.atom_flight_love_container).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(n), text(act, R.id.atom_flight_love));
        // A new page again reads the kept count, proving the decrease also reached the server.
        assertEquals(String.valueOf(n), text(article(), R.id.atom_flight_love));
    }

    @Test
    public void articleWithoutBriefIsSharedWithItsTitle() throws Exception {
        FlightFragmentActivity act = article();
        act.findViewById(R.id.atom_flight_share_content).performClick();
        // Sharing starts an activity whose data URI carries the share fields as JSON in its
        // "params" query parameter.
        JSONObject shared = JSON.parseObject(shadowOf(act).getNextStartedActivity().getData().getQueryParameter("params"));
        assertEquals(URL, shared.getString("shareUrl"));
        // This title is passed without URL encoding and holds a bare '%', yet it must show
        // unchanged and be shared as the title.
        act = article("50%折扣");
        assertEquals("50%折扣", text(act, R.id.atom_flight_article_title_tv));
        act.findViewById(R.id.atom_flight_share_content).performClick();
        shared = JSON.parseObject(shadowOf(act).getNextStartedActivity().getData().getQueryParameter("params"));
        assertEquals("50%折扣", shared.getString("title"));
    }

    @Test
    public void articleWithoutDataClosesItsHost() {
        // Without the "data" extra the page has nothing to show, and the host is expected to be
        // finishing at once.
        FlightFragmentActivity act = host(ArticlePageFragment.class.getName(),
                new Intent().putExtra("schema", "exampleapp://flight/article"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void chatRoomShowsGuideAndEntersTheRoom() {
        // The chat room reads this object from the TAG extra; bizItem is assigned field by field,
        // so a new FlightChatRoomData must already hold a bizItem.
        FlightChatRoomResult.FlightChatRoomData data = new FlightChatRoomResult.FlightChatRoomData();
        data.upDescs = Arrays.asList("航班问题在线咨询", "客服7x24小时在线");
        data.downDescs = Arrays.asList("聊天记录保存30天");
        data.entryScheme = "exampleapp://flight/chatRoom?room=1";
        data.bizItem.title = "常见问题";
        data.bizItem.scheme = "exampleapp://flight/faq";
        FlightFragmentActivity act = host(ChatRoomFragment.class.getName(),
                new Intent().putExtra(FlightChatRoomResult.FlightChatRoomData.TAG, data));
        assertEquals("在线沟通", act.getTitle().toString());
        LinearLayout up = act.findViewById(R.id.atom_flight_ll_up_desc_container);
        LinearLayout down = act.findViewById(R.id.atom_flight_ll_down_desc_container);
        // Each up description becomes one child view of the up container, in list order.
        assertEquals(2, up.getChildCount());
        assertEquals("客服7x24小时在线", ((TextView) up.getChildAt(1)).getText().toString());
        assertEquals("聊天记录保存30天", ((TextView) down.getChildAt(0)).getText().toString());
        assertEquals("常见问题", text(act, R.id.atom_flight_tv_question));
        act.findViewById(R.id.atom_flight_tv_question).performClick();
        // Tapping the question link starts an intent whose data string is exactly the bizItem
        // scheme.
        assertEquals(data.bizItem.scheme, shadowOf(act).getNextStartedActivity().getDataString());
        act.findViewById(R.id.atom_flight_btn_enter_chat_room).performClick();
        assertEquals(data.entryScheme, shadowOf(act).getNextStartedActivity().getDataString());
        // Entering the room both opens the entry scheme and finishes the host.
        assertTrue(act.isFinishing());
    }
}

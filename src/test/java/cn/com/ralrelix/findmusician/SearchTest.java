/*
 * Exercises the search screen end to end: the hot-search tags and recommended musicians loading
 * and paging, typed and tag-driven searches, following a musician, opening a musician and playing
 * a music from the results, a search with no result, and recovery after the first list request
 * fails. Each test starts from a reset ApiServer and no logged-in user, then reaches screens
 * through start or next. The helpers search and type hold the two waits most tests need. position
 * and row turn a musician id or adapter index into a laid-out row view that can be clicked or
 * inspected.
 */
package cn.com.ralrelix.findmusician;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.bean.SearchRecommonedListMusians;
import cn.com.ralrelix.findmusician.bean.SearchResultcontentInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;
import cn.com.ralrelix.findmusician.ui.activity.SearchActivity;

import com.andview.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 搜索: 热门搜索(/hs)和推荐音乐人(/srm), 搜索(/is), 从结果关注(/fs)、看音乐人、播放; 没有结果的搜索
 */
public class SearchTest extends AppTestBase {

    @Before
    public void setUp() {
        // Runs before every test, so each one begins with a reset ApiServer and logged out; tests
        // that need a user call loginAs themselves.
        ApiServer.reset();
        logout();
    }

    /**
     * Opens SearchActivity directly and returns only once the recommended list has at least one
     * row, so callers can look up positions in it without racing the /srm request.
     */
    private static SearchActivity search() {
        SearchActivity search = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ListView hot = (ListView) search.findViewById(R.id.search_hot_list);
        waitFor("the recommended musicians", () -> hot.getCount() > 0);
        return search;
    }

    /** 输入搜索词, 等 /is 的结果 */
    private static ListView type(SearchActivity search, String word, int results) {
        ((EditText) search.findViewById(R.id.search_edit_blank)).setText(word);
        // Setting the text is what starts the /is request. The wait is on an exact count, so a
        // list still holding the previous word's rows with a different size is not taken for the
        // new result.
        ListView list = (ListView) search.findViewById(R.id.searchResult_list);
        waitFor("the results of " + word, () -> list.getCount() == results);
        // Runs the tasks still queued on the main looper, so views settle before the caller
        // asserts on visibility or rows.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void hotSearchesAndRecommendedMusiciansAreShownAndPaged() {
        // Enters through the main screen's search button, so the path into SearchActivity is
        // covered as well as the screen itself.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.first_title_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.search_music_composer_info);
        // Six hot-search tags are expected from the server data; the first is checked for its own
        // colour resource.
        waitFor("the hot searches", () -> tags.getChildCount() == 6);
        TextView first = (TextView) tags.getChildAt(0);
        assertEquals(search.getResources().getColor(R.color.hotSearchName1), first.getCurrentTextColor());
        ListView hot = (ListView) search.findViewById(R.id.search_hot_list);
        waitFor("the recommended musicians", () -> hot.getCount() == 6);
        String text = screenText(search);
        // Both the first tag's text and an expected recommended musician's name must appear in the
        // visible text.
        assertTrue(text, text.contains(first.getText()) && text.contains("苏小暖"));

        XRefreshView refresh = (XRefreshView) search.findViewById(R.id.search_refresh);
        // Asks for another page, then gives the looper a second. The count staying at six and the
        // no-more-data footer show nothing was appended.
        refresh.notifyLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6, hot.getCount());
        assertTrue(screenText(search).contains("没有更多数据了"));
        // A pull-to-refresh reloads the list; waiting for the success text and then finding six
        // rows shows the rows were replaced, not doubled.
        refresh.startRefresh();
        waitFor("the refresh", () -> screenText(search).contains("刷新成功"));
        assertEquals(6, hot.getCount());
    }

    @Test
    public void aWordOrAHotTagSearchesMusiciansAndMusics() {
        SearchActivity search = search();
        // This word matches one musician and one music, so two rows. The result list is shown and
        // the hot layout is hidden.
        ListView results = type(search, "风", 2);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_hot_layout).getVisibility());
        String text = screenText(search);
        assertTrue(text, text.contains("林夕风") && text.contains("夏夜晚风"));

        ViewGroup tags = (ViewGroup) search.findViewById(R.id.search_music_composer_info);
        waitFor("the hot searches", () -> tags.getChildCount() > 0);
        // Scans the tag views for the one whose text equals the wanted name; if several match, the
        // last one is kept.
        TextView tag = null;
        for (int i = 0; i < tags.getChildCount(); i++) {
            if ("陈默".contentEquals(((TextView) tags.getChildAt(i)).getText())) {
                tag = (TextView) tags.getChildAt(i);
            }
        }
        // Clicking a tag copies its text into the search box, which runs the same search as typing
        // and gives a single musician row.
        tag.performClick();
        assertEquals("陈默", ((EditText) search.findViewById(R.id.search_edit_blank)).getText().toString());
        waitFor("the results of the tag", () -> results.getCount() == 1);
        // results is the same ListView found by type above, now refilled for the tag.
        assertEquals("陈默", ((SearchResultcontentInfo) results.getItemAtPosition(0)).getMusicians().getMusician_name());
    }

    @Test
    public void fromTheResultsOneFollowsOpensAMusicianAndPlaysAMusic() {
        // Following needs a logged-in user; user 7 is used here.
        loginAs("7");
        SearchActivity search = search();
        ListView hot = (ListView) search.findViewById(R.id.search_hot_list);
        // Musician 2 is found by id rather than by row, because the row order comes from the
        // server.
        int chen = position(hot, 2);
        CheckBox follow = (CheckBox) row(hot, chen).findViewById(R.id.search_recommoned_list_focus);
        assertFalse(follow.isChecked());
        follow.performClick();
        // The wait covers the /fs request; the box is expected checked once it answers.
        waitFor("the answer of /fs", follow::isChecked);
        // A second SearchActivity loads the list from the server again, so a checked box there
        // shows the follow was stored and not only toggled on screen.
        ListView again = (ListView) search().findViewById(R.id.search_hot_list);
        assertTrue("the server holds the follow",
                ((CheckBox) row(again, position(again, 2)).findViewById(R.id.search_recommoned_list_focus)).isChecked());

        // A search for one musician gives one row; performItemClick on it must start
        // MusicianActivity with musicianUid "1".
        ListView results = type(search, "林夕风", 1);
        results.performItemClick(row(results, 0), 0, 0);
        Intent musician = shadowOf(search).getNextStartedActivity();
        assertEquals(MusicianActivity.class.getName(), musician.getComponent().getClassName());
        assertEquals("1", musician.getStringExtra("musicianUid"));

        // Back to the two-row search. Row 1 is the music, and clicking its view starts the player
        // with GlobalDataModel's list and position pointing at that music.
        type(search, "风", 2);
        row(results, 1).performClick();
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // The music played is read from the global list at the global position, not from the
        // intent.
        assertEquals("夏夜晚风", GlobalDataModel.newInstance().getMusicsInfoList()
                .get(GlobalDataModel.newInstance().getMusicPosition()).getMusic_name());
    }

    @Test
    public void aMusicTappedInAMusicOnlySearchAfterOneWithMusiciansIsTheOnePlayed() {
        SearchActivity search = search();
        // A musician-only search comes first, so the music-only search is shown after a list that
        // held a musician row. The loop then checks that each of the two music rows plays the
        // music its own adapter item names.
        type(search, "林夕风", 1);
        ListView results = type(search, "旧", 2);
        for (int i = 0; i < 2; i++) {
            // The expected name is read from the adapter item before the click, so the check does
            // not depend on the row order.
            String name = ((SearchResultcontentInfo) results.getItemAtPosition(i)).getMusic().getMusic_name();
            row(results, i).performClick();
            assertEquals(MusicPlayerActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
            assertEquals(name, GlobalDataModel.newInstance().getMusicsInfoList()
                    .get(GlobalDataModel.newInstance().getMusicPosition()).getMusic_name());
        }
    }

    @Test
    public void aSearchWithNoResultShowsAnEmptyListAndClearingBringsBackTheHotOnes() {
        SearchActivity search = search();
        ListView results = type(search, "风", 2);
        // A search with zero results keeps the result list visible, only empty, instead of
        // bringing back the hot layout.
        type(search, "没有这个人", 0);
        assertEquals(View.VISIBLE, results.getVisibility());

        ((EditText) search.findViewById(R.id.search_edit_blank)).setText("");
        // Clearing the box and idling the looper must hide the results and show the hot layout
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_hot_layout).getVisibility());
    }

    /** 推荐列表没拿到时上拉不出错, 刷新再拿; 没登录点关注去登录; 登录后刷新, 每行打开自己的音乐人 */
    @Test
    public void theRecommendedListAfterAFailureALoginAndARefresh() throws Exception {
        // cutServer returns the previous value of the server property, so it can be restored
        // below.
        String server = cutServer();
        SearchActivity search;
        try {
            search = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
            // While the server is cut, the first list request fails and the wait is for the
            // network-error toast.
            waitFor("the failed list", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring the property in finally means the refresh below, and every later test,
            // reach ApiServer again even if the wait above fails.
            System.setProperty("findmusician.server", server);
        }
        XRefreshView refresh = (XRefreshView) search.findViewById(R.id.search_refresh);
        ListView hot = (ListView) search.findViewById(R.id.search_hot_list);
        // Load-more on a list that never loaded must not throw; the refresh then fetches all six
        // musicians.
        refresh.notifyLoadMore();
        refresh.startRefresh();
        waitFor("the recommended musicians", () -> hot.getCount() == 6);

        // Without a login, tapping follow opens LoginActivity and leaves the box unchecked.
        CheckBox follow = (CheckBox) row(hot, 0).findViewById(R.id.search_recommoned_list_focus);
        follow.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertFalse(follow.isChecked());

        // User 6 is one of the six recommended musicians. After logging in, a refresh leaves five
        // rows, because the list no longer shows the user.
        loginAs("6");
        refresh.startRefresh();
        waitFor("the list without the user", () -> hot.getCount() == 5);
        // Row 0 must open the musician whose id sits at adapter position 0. The id is turned into
        // a String because the extra is one.
        hot.performItemClick(row(hot, 0), 0, 0);
        assertEquals("" + ((SearchRecommonedListMusians) hot.getItemAtPosition(0)).getMusician_id(),
                shadowOf(search).getNextStartedActivity().getStringExtra("musicianUid"));
    }

    /** 推荐音乐人列表中 id 为 musicianId 的一行 */
    private static int position(ListView list, int musicianId) {
        // Linear scan of the adapter items by musician id, returning the first matching index.
        for (int i = 0; i < list.getCount(); i++) {
            if (((SearchRecommonedListMusians) list.getItemAtPosition(i)).getMusician_id() == musicianId) {
                return i;
            }
        }
        // A missing id fails the test with the id in the message instead of returning a bad index.
        throw new AssertionError("no musician " + musicianId + " in the list");
    }

    /** 列表中显示的第 position 行 (先按全部展开的高度排好) */
    private static View row(ListView list, int position) {
        // Measures at width 480 with unbounded height, so the ListView reports the height of all
        // its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Lays out at least 4000 pixels tall so every row exists as a child view. Children are
        // indexed from the first visible row: position 3 with first visible 0 gives child 3.
        list.layout(0, 0, 480, Math.max(list.getMeasuredHeight(), 4000));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}

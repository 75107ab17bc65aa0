package com.belvara.mj99;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.databinding.DataBindingUtil;

import com.belvara.mj99.databinding.TfSearchActivityBinding;
import com.belvara.mj99.module.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search entry and the search results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static TfSearchActivityBinding binding(Activity search) {
        android.view.ViewGroup content = (android.view.ViewGroup) search.findViewById(android.R.id.content);
        return DataBindingUtil.getBinding(content.getChildAt(0));
    }

    private static RecyclerView results(Activity search) {
        return binding(search).resultList;
    }

    private static String firstRow(RecyclerView list) {
        View row = list.getLayoutManager().findViewByPosition(0);
        return row == null ? "" : String.join("|", AppHarness.texts(row));
    }

    static Activity searchFor(String keyword) throws Exception {
        Activity search = AppHarness.follow(StartTest.startMain("kw=" + keyword));
        assertTrue(search instanceof SearchActivity);
        assertTrue(AppHarness.waitFor(() -> results(search) != null && results(search).getAdapter() != null
                && results(search).getAdapter().getItemCount() > 0 && !firstRow(results(search)).isEmpty(), 5000));
        return search;
    }

    @Test
    public void keywordLinkListsMatchesAndSalesSortReordersThem() throws Exception {
        AppHarness.server();
        Activity search = searchFor("衫");
        RecyclerView list = results(search);
        assertTrue(firstRow(list), firstRow(list).startsWith("针织开衫"));

        search.findViewById(R.id.search_order_sales).performClick();
        assertTrue(AppHarness.waitFor(() -> firstRow(list).startsWith("雪纺衬衫"), 5000));
        assertTrue(search.findViewById(R.id.txt_order_sales).isSelected());
    }

    @Test
    public void aPriceFilterWithMinAboveMaxIsRefused() throws Exception {
        AppHarness.server();
        Activity search = searchFor("衫");
        RecyclerView list = results(search);
        int shown = list.getAdapter().getItemCount();
        TfSearchActivityBinding b = binding(search);
        b.startPrice.setText("50");
        b.endPrice.setText("10");
        b.actionText.performClick();
        assertEquals("最低价格不能大于最高价格", ShadowToast.getTextOfLatestToast());

        b.startPrice.setText("30");
        b.endPrice.setText("");
        b.actionText.performClick();
        assertTrue("only goods from 30 on",
                AppHarness.waitFor(() -> list.getAdapter().getItemCount() < shown
                        && firstRow(list).startsWith("商务衬衫"), 5000));
    }

    @Test
    public void homeSearchBarOpensTheEntryWhoseBlocksOpenTheirListsAndAKeywordSearches() throws Exception {
        AppHarness.server();
        MainActivity main = StartTest.startMain(null);
        Activity home = AppHarness.currentTab(main);
        home.findViewById(R.id.rl_home_search_bar).performClick();
        Activity entry = AppHarness.follow(home);
        assertTrue(entry instanceof HomeSearchActivity);
        android.widget.ListView blocks = (android.widget.ListView) entry.findViewById(R.id.list);
        assertTrue("the server's recommended blocks",
                AppHarness.waitFor(() -> blocks.getAdapter() != null
                        && blocks.getAdapter().getCount() > blocks.getHeaderViewsCount(), 5000));
        blocks.getAdapter().getView(blocks.getHeaderViewsCount(), null, blocks).findViewById(R.id.item_1).performClick();
        Activity list = AppHarness.follow(entry);
        assertTrue(list instanceof ItemListActivity);
        assertTrue("the first block's list: the goods of the first category", AppHarness.waitFor(() -> HomeTest.shownList(list) != null
                && HomeTest.shownList(list).getChildCount() > HomeTest.shownList(list).getHeaderViewsCount(), 5000));
        assertEquals("女装", ((android.widget.TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals("eight goods, two a row", 4, HomeTest.shownList(list).getAdapter().getCount()
                - HomeTest.shownList(list).getHeaderViewsCount() - HomeTest.shownList(list).getFooterViewsCount());

        android.widget.EditText input = (android.widget.EditText) entry.findViewById(R.id.search_edit);
        input.setText("裙");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Activity search = AppHarness.follow(entry);
        assertTrue(search instanceof SearchActivity);
        assertEquals("裙", search.getIntent().getStringExtra("keyword"));
        assertTrue(AppHarness.waitFor(() -> results(search).getAdapter() != null
                && firstRow(results(search)).startsWith("碎花连衣裙"), 5000));
    }

    @Test
    public void theJdTabLoadsJdsSearchPageForTheKeyword() throws Exception {
        LikesTest.signedIn(AppHarness.server(), "13500000001");
        Activity search = searchFor("衫");
        binding(search).searchCancel.performClick();
        android.webkit.WebView web = binding(search).webView;
        assertTrue(AppHarness.waitFor(() -> org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() != null, 5000));
        assertTrue(WebTest.loaded(web).contains("https://so.m.jd.com/ware/search.action?keyword=%E8%A1%AB"));
    }

    @Test
    public void scrollingLoadsTheNextPageTheLastPageStopsPagingAndTheOtherLayoutKeepsBothPages() throws Exception {
        AppHarness.server();
        Activity search = searchFor("店");
        RecyclerView list = results(search);
        int firstPage = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        assertTrue("the second page", AppHarness.waitFor(() -> list.getAdapter().getItemCount() > firstPage, 5000));
        int all = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        AppHarness.waitFor(() -> false, 1000);
        assertEquals("no page after the last", all, list.getAdapter().getItemCount());

        ((View) search.findViewById(R.id.search_style).getParent()).performClick();
        assertEquals("both pages in the other layout", all, results(search).getAdapter().getItemCount());
    }

    /** The search entry's block list, its rows (less the header) once the server's first page is in. */
    private static android.widget.ListView entryBlocks(Activity entry, int rows) throws Exception {
        android.widget.ListView blocks = (android.widget.ListView) entry.findViewById(R.id.list);
        assertTrue(rows + " blocks", AppHarness.waitFor(() -> blocks.getAdapter() != null
                && blocks.getAdapter().getCount() - blocks.getHeaderViewsCount() == rows, 5000));
        return blocks;
    }

    @Test
    public void theSearchEntryShowsItsFirstPageAgainWhenItsViewIsRecreatedAndPagesOnFromThere() throws Exception {
        AppHarness.server();
        Activity entry = AppHarness.follow(StartTest.startMain("se=衫"));
        assertTrue(entry instanceof HomeSearchActivity);
        assertTrue("the last page", HomeTest.scrollToEnd(entryBlocks(entry, 4)));

        android.support.v4.app.FragmentManager fragments = ((android.support.v4.app.FragmentActivity) entry).getSupportFragmentManager();
        android.support.v4.app.Fragment search = fragments.findFragmentById(R.id.fragment_container);
        fragments.beginTransaction().detach(search).commitNow();
        fragments.beginTransaction().attach(search).commitNow();
        assertTrue("the next page again", HomeTest.scrollToEnd(entryBlocks(entry, 4)));
        entryBlocks(entry, 6);
    }

    @Test
    public void aSearchEntryOpenedForJingdongShowsTheJdTab() throws Exception {
        AppHarness.server();
        Activity entry = AppHarness.follow(StartTest.startMain("se=衫&searchFlag=jingdongSearch"));
        assertTrue(entry instanceof HomeSearchActivity);
        assertTrue(entry.findViewById(R.id.tv_tab_jd).isSelected());
        org.junit.Assert.assertFalse(entry.findViewById(R.id.tv_tab_tb).isSelected());
        assertEquals("输入京东商品标题或关键字", ((android.widget.EditText) entry.findViewById(R.id.search_edit)).getHint().toString());
    }
}

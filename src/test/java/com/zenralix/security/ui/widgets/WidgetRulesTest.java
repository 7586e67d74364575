package com.zenralix.security.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenralix.security.shuame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the sectioned lists and title bars of every screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Rows are plain TextViews showing the item. */
    static class Adapter extends PinnedHeaderAdapter {
        Adapter(Context c, List sections) {
            super(c, sections);
        }

        @Override
        public IndexPair createItemView(LayoutInflater inflater, ViewGroup parent) {
            TextView tv = new TextView(context);
            parent.addView(tv);
            return new IndexPair(parent, new PinnedItemHolder());
        }

        @Override
        public void bindItem(Object item, PinnedItemHolder holder) {
            ((TextView) holder.contentContainer.getChildAt(0)).setText((String) item);
        }
    }

    private static List sections(Object... titleAndItems) {
        List list = new ArrayList();
        for (int i = 0; i < titleAndItems.length; i += 2)
            list.add(new IndexPair(titleAndItems[i], new ArrayList((List) titleAndItems[i + 1])));
        return list;
    }

    private static String shown(View row, int id) {
        TextView tv = (TextView) row.findViewById(id);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    @Test
    public void pinnedHeaderStateAndHeaderText() {
        Adapter a = new Adapter(ctx, sections("A", Arrays.asList("a1", "a2"), "B", Arrays.asList(),
                "C", Arrays.asList("c1")));
        assertEquals(3, a.getCount());
        assertEquals(1, a.getPinnedHeaderState(0));
        // The last row of a section that is not the last one pushes the header up.
        assertEquals(2, a.getPinnedHeaderState(1));
        assertEquals(1, a.getPinnedHeaderState(2));
        assertEquals(0, a.getPinnedHeaderState(-1));
        assertEquals(0, new Adapter(ctx, sections("A", Arrays.asList())).getPinnedHeaderState(0));

        View header = LayoutInflater.from(ctx).inflate(R.layout.widget_pinlist_header, null);
        assertTrue(a.updateHeaderTitle(header, 0, false));
        assertFalse(a.updateHeaderTitle(header, 1, false));
        assertTrue(a.updateHeaderTitle(header, 1, true));
        assertEquals("B", ((TextView) header.findViewById(R.id.header)).getText().toString());
    }

    @Test
    public void rowsCarrySectionTitlesAndFooters() {
        List s = sections("A", Arrays.asList("a1", "a2"), "C", Arrays.asList("c1"));
        Adapter a = new Adapter(ctx, s);
        FrameLayout parent = new FrameLayout(ctx);
        View row0 = a.getView(0, null, parent);
        assertEquals("A", shown(row0, R.id.footer_first));
        assertEquals(View.VISIBLE, row0.findViewById(R.id.container_first).getVisibility());
        assertEquals("A", shown(row0, R.id.header));
        assertEquals(null, shown(row0, R.id.footer));

        // A recycled row loses the extras of its earlier position.
        View row1 = a.getView(1, row0, parent);
        assertSame(row0, row1);
        assertEquals(View.GONE, row1.findViewById(R.id.container_first).getVisibility());
        assertEquals(null, shown(row1, R.id.header));
        assertEquals("C", shown(row1, R.id.footer));

        View row2 = a.getView(2, null, parent);
        assertEquals("C", shown(row2, R.id.header));
        assertEquals(null, shown(row2, R.id.footer));
        assertEquals("c1", ((TextView) ((ViewGroup) row2.findViewById(R.id.content)).getChildAt(0)).getText());

        // notifyDataSetChanged recounts the sections.
        ((List) ((IndexPair) s.get(1)).second).add("c2");
        a.notifyDataSetChanged();
        assertEquals(4, a.getCount());
    }

    @Test
    public void sectionTextSwapsInAMessageRowUntilCleared() {
        View screen = LayoutInflater.from(ctx).inflate(R.layout.privacy_perm_list, null);
        PinnedHeaderListView list = (PinnedHeaderListView) screen.findViewById(R.id.list);
        // A list is laid out before its data has loaded into an adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Adapter a = new Adapter(ctx, sections("A", Arrays.asList("a1")));
        list.setAdapter(a);
        list.setSectionText("Loading");
        assertTrue(list.getAdapter() instanceof ProgressMessageAdapter);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Loading", ((TextView) row.findViewById(R.id.message)).getText().toString());
        list.clearSection();
        assertSame(a, list.getAdapter());
    }

    @Test
    public void titleBarReadsItsAttributesAndTipsDismissThemselves() {
        View screen = LayoutInflater.from(ctx).inflate(R.layout.privacy_perm_list, null);
        TitleBar bar = (TitleBar) screen.findViewById(R.id.tb);
        TextView action = (TextView) bar.findViewById(R.id.tb_action);
        assertEquals(ctx.getString(R.string.Generic_HideSystemApp), action.getText().toString());
        TitleBar withBackground = new TitleBar(ctx, Robolectric.buildAttributeSet().addAttribute(R.attr.menuTextColor, "@drawable/accept").build());
        assertEquals(R.drawable.accept, shadowOf(withBackground.getBackground()).getCreatedFromResId());

        ViewGroup tips = (ViewGroup) bar.findViewById(R.id.tb_tips);
        final int[] clicks = new int[1];
        bar.addTip("no root", v -> clicks[0]++);
        bar.addTip("loading", null);
        assertEquals(2, tips.getChildCount());
        tips.getChildAt(0).findViewById(R.id.tip_title).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, tips.getChildCount());
        assertEquals("loading", ((TextView) tips.getChildAt(0).findViewById(R.id.tip_title)).getText().toString());
        bar.clearTips();
        assertEquals(0, tips.getChildCount());

        // While the custom action shows, the action text and listener are ignored.
        bar.setCustomAction(true);
        bar.setActionText("other");
        assertEquals(View.GONE, action.getVisibility());
        assertEquals(ctx.getString(R.string.Generic_HideSystemApp), action.getText().toString());
    }
}

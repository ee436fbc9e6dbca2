/*
 * Three tabs sit on a ViewPager, and the pager and the tab labels are kept in step both ways. A
 * tab click moves the pager. Every page change, whether from a click or a swipe, then reaches
 * SelectTab, which marks only the matching label as selected. The page fragments come from the
 * adapter by position.
 */
package ir.telsarix.hicook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

/**
 * The recipe screen: details, ingredients and steps of the food in the food_ID extra, one tab each.
 */
public class TabsViewPagerFragmentActivity extends FragmentActivity {

    /**
     * Its current item is the single source of the selected tab.
     */
    ViewPager pager;
    /**
     * Index i labels page i; their order must match getItem's positions.
     */
    TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        pager = (ViewPager) findViewById(R.id.tabs_pager);
        tabs = new TextView[]{(TextView) findViewById(R.id.tabs_btn1)
                , (TextView) findViewById(R.id.tabs_btn2), (TextView) findViewById(R.id.tabs_btn3)};

        // With three pages, a limit of 2 keeps all of them alive, so moving between tabs does not
        // recreate a fragment.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 1)
                    return new Tab2Fragment();
                else if (position == 2)
                    return new Tab3Fragment();
                // Position 0, and any position other than 1 or 2, gets the first tab.
                return new Tab1Fragment();
            }

            @Override
            public int getCount() {
                // Must equal tabs.length, or a label would point at a page that does not exist.
                return 3;
            }
        });
        // This listener fires only on a change of page, so the first tab is marked separately at
        // the end of onCreate.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SelectTab(position);
            }
        });

        for (int i = 0; i < tabs.length; i++) {
            // A final copy, so each anonymous listener keeps its own index.
            final int position = i;
            tabs[i].setTypeface(Hi.TypeFace_Yekan);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
        }
        // Marks the first label to match the pager's starting page, 0.
        SelectTab(0);
    }

    /**
     * Selects the label at position and clears every other one; a position outside 0–2 leaves no
     * label selected.
     */
    private void SelectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }
}

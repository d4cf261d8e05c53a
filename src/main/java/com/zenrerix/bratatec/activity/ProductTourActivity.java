/*
 * Shows a swipeable tour of three pages, each pairing one picture with one text, and offers a
 * button that opens the AR screen in camera mode. The tour is closed when the button is pressed,
 * so it does not stay on the back stack.
 */
package com.zenrerix.bratatec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrerix.bratatec.R;

/**
 * Product tour shown on the first start of a version: a few swiped pages, then the AR screen.
 */
public class ProductTourActivity extends Activity {

    /**
     * PICTURES and TEXTS are parallel arrays: page i shows PICTURES[i] together with TEXTS[i].
     * Both arrays must keep the same length, because the page count is taken from PICTURES alone.
     */
    private static final int[] PICTURES = {R.drawable.tour_page1, R.drawable.tour_page2, R.drawable.tour_page3};
    private static final int[] TEXTS = {R.string.tour_page1, R.string.tour_page2, R.string.tour_page3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_tour);

        ViewPager pager = (ViewPager) findViewById(R.id.tour_pager);
        pager.setAdapter(new TourAdapter());

        findViewById(R.id.tour_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity();
            }
        });
    }

    /**
     * Asks MainARActivity to open its "camera" fragment, then finishes so that Back from the AR
     * screen does not return to the tour.
     */
    public void goToActivity() {
        Intent intent = new Intent(this, MainARActivity.class);
        intent.putExtra("fragment_code", "camera");
        startActivity(intent);
        finish();
    }

    private class TourAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PICTURES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without attaching it to the container; the next lines fill it
            // and addView attaches it, because a PagerAdapter must add its own pages.
            View page = LayoutInflater.from(ProductTourActivity.this).inflate(R.layout.product_tour_page, container, false);
            ((ImageView) page.findViewById(R.id.tour_image)).setImageResource(PICTURES[position]);
            ((TextView) page.findViewById(R.id.tour_text)).setText(TEXTS[position]);
            container.addView(page);
            // The returned page view serves as the page's key, which isViewFromObject compares by
            // identity.
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

/*
 * Builds the launcher screen: a list whose header holds the title, the designer line and a
 * swipeable preview pager, followed by four option rows. setupListContent fills the shared list,
 * which the row adapter and the click handler both index. onCreate sizes the pager from the screen
 * width, starts WatchService and takes the cached remote config, replacing it when a background
 * fetch succeeds. Tapping a row picks an action by the row's icon resource: a store page, a mail
 * link or the ambient settings screen. Each row tap past the header also records an analytics
 * event named by the row's tag, and the header's page dots are refreshed on every page change.
 */
package dd.watchdesigner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ConfigCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseConfig;
import com.parse.ParseException;

import dd.watchdesigner.pathfinder.R;
import dd.watchdesigner.service.WatchService;

import java.util.ArrayList;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Row data read by WatchOptionAdapter and onItemClick; adapter row i is entry i, while click
     * positions are shifted by one because of the header.
     */
    public ArrayList<OptionItem> list = new ArrayList<OptionItem>();

    private ViewPager pager;
    /**
     * Remote settings that supply the contact and more-watches URIs; it starts as the cached copy
     * and is swapped for the fetched one only on success.
     */
    private ParseConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ParseAnalytics.trackAppOpened(getIntent());



        ListView listView = (ListView) findViewById(R.id.list);

        // Inflated without a parent so it can be added as a list header; the preview pager is
        // looked up inside it.
        View header = LayoutInflater.from(this).inflate(R.layout.list_header, null);
        TextView text = (TextView) header.findViewById(R.id.title);
        text.setText(Cons.TITLE);
        text = (TextView) header.findViewById(R.id.signature);
        text.setText(Cons.DESIGNER);

        listView.addHeaderView(header);
        listView.setAdapter(new WatchOptionAdapter());
        listView.setOnItemClickListener(this);

        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Keeps a 1080:870 width-to-height ratio, e.g. a 720-pixel-wide display gives 720*870/1080
        // = 580 pixels of pager height.
        int pagerHeight = windowWidth * 870 / 1080;

        // The adapter keeps no copy and reads list directly, so the rows show whatever list holds
        // when the list view queries it.
        setupListContent();

        pager = (ViewPager) header.findViewById(R.id.pager);
        RelativeLayout.LayoutParams paramsForPager = new RelativeLayout.LayoutParams(windowWidth, pagerHeight);
        pager.setLayoutParams(paramsForPager);
        pager.setAdapter(new WatchPagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only a completed page selection moves the highlighted dot; scroll callbacks are
                // ignored.
                setupPagerIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        startService(new Intent(this, WatchService.class));

        // Sets the dots for the pager's starting page before any swipe happens.
        setupPagerIndicator();

        // Gives clicks a config before the fetch returns; if the fetch fails, the cached copy
        // stays in use.
        config = ParseConfig.getCurrentConfig();
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig parseConfig, ParseException e) {
                if (e == null) {
                    config = parseConfig;
                }
            }
        });
    }

    /**
     * Clears first, so repeated calls leave exactly four rows; the order here is the display
     * order, and each tag becomes the analytics event name on click.
     */
    private void setupListContent() {
        list.clear();
        list.add(new OptionItem(
                        R.drawable.icon_watch,
                        R.string.main_morewatchface_title,
                        R.string.main_morewatchface_description,
                        "more_watches"
                )
        );
        list.add(new OptionItem(
                        R.drawable.icon_battery,
                        R.string.main_ambientmode_title,
                        R.string.main_ambientmode_description,
                        "youtube_howto"
                )
        );
        list.add(new OptionItem(
                        R.drawable.icon_contact,
                        R.string.main_contact_title,
                        R.string.main_contact_description,
                        "contact_us"
                )
        );
        list.add(new OptionItem(
                        R.drawable.icon_rate,
                        R.string.main_rate_title,
                        R.string.main_rate_description,
                        "rate"
                )
        );
    }

    /**
     * Requires pager to be assigned. Highlights the dot at the pager's current index and hides any
     * dot at index PREVIEW_COUNT or above, e.g. with PREVIEW_COUNT 4 and six dots in the layout,
     * dots 4 and 5 are hidden.
     */
    private void setupPagerIndicator() {
        int current = pager.getCurrentItem();

        LinearLayout indicator = (LinearLayout) findViewById(R.id.pager_indicator);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ImageView iv = (ImageView) indicator.getChildAt(i);
            if (i == current) {
                iv.setImageResource(R.drawable.paging_on);
            } else {
                iv.setImageResource(R.drawable.paging_off);
            }

            if (Cons.PREVIEW_COUNT <= i) {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the tapped position back to list by subtracting one, then picks the action by the row's
     * icon resource, so each row needs a distinct icon; a row whose icon matches no case starts
     * nothing but is still tracked.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // index 0 is the list header
        if (index < 1) {
            return;
        }
        Intent moreSettingIntent = null;
        OptionItem item = list.get(index - 1);
        switch (item.iconResId) {
            case R.drawable.icon_rate:
                // Uses the installed package name, so the store link follows whatever package the
                // app is built as.
                Uri uri = Uri.parse("market://details?id=" + MainActivity.this.getPackageName());
                moreSettingIntent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            case R.drawable.icon_contact:
                // The configured URI may contain the literal text Cons.TITLE, which is swapped for
                // the current title, e.g. subject=[WatchFace:Cons.TITLE] becomes
                // subject=[WatchFace:Pathfinder]; the fallback already has the title inlined.
                uri = Uri.parse(config.getString("uri_send_email", "mailto:contact@watchfaces.example?subject=[WatchFace:"+Cons.TITLE+"]").replace("Cons.TITLE", Cons.TITLE));
                moreSettingIntent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            case R.drawable.icon_battery:
                // Ambient settings open an in-app screen instead of a URI.
                moreSettingIntent = new Intent(this, SettingAmbientActivity.class);
                break;
            case R.drawable.icon_watch:
                // Config key uri_more_watch overrides the default store search.
                uri = Uri.parse(config.getString("uri_more_watch", "market://search?q=pub:ExamplePublisher"));
                Cons.log("urieee"+uri.toString());
                moreSettingIntent = new Intent(Intent.ACTION_VIEW, uri);
                break;
        }

        if (moreSettingIntent != null) {
            startActivity(moreSettingIntent);
        }

        // Tracked for every row past the header, whether or not an activity was started.
        ParseAnalytics.trackEventInBackground(item.tag);
    }


    /**
     * Resolves the title and description strings when constructed, so it needs the activity's
     * resources; iconResId also serves as the row's action key in onItemClick.
     */
    public class OptionItem {
        private final int iconResId;
        private final String title;
        private final String description;
        private final String tag;

        public OptionItem(int iconResId, int title, int description, String tag) {
            this.iconResId = iconResId;
            this.title = MainActivity.this.getString(title);
            this.description = MainActivity.this.getString(description);
            this.tag = tag;
        }
    }

    /**
     * One row per list entry; getItem and getItemId return placeholders, so callers index list
     * directly, as onItemClick does.
     */
    public class WatchOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int row, View view, ViewGroup viewGroup) {
            // Inflates only when no recycled row view is passed in.
            if (view == null) {
                view = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_setting, null);
            }
            OptionItem item = list.get(row);

            ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
            iconImageView.setImageResource(item.iconResId);
            TextView text = (TextView) view.findViewById(R.id.title);
            text.setText(item.title);
            text = (TextView) view.findViewById(R.id.description);
            text.setText(item.description);

            return view;
        }

    };

    /**
     * Serves PREVIEW_COUNT preview images, each created when its page is instantiated and removed
     * when it is destroyed.
     */
    public class WatchPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Cons.PREVIEW_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is the ImageView itself, so the key returned by instantiateItem is the
            // view.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView previewImageView = new ImageView(MainActivity.this);

            // Finds the drawable by name, e.g. position 0 asks for preview_01 and position 3 for
            // preview_04; getIdentifier returns 0 when no drawable has that name.
            int drawableResourceId = getResources().getIdentifier("preview_0" + (position + 1), "drawable", getPackageName());
            previewImageView.setImageResource(drawableResourceId);
            container.addView(previewImageView, 0);
            return previewImageView;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }
    };

}

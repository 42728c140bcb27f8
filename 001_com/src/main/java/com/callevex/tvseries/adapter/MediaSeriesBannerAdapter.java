/*
 * Gives a vlayout home page one full-width banner row that cycles through poster items. The
 * adapter reports one row when there are items, builds a Banner view of fixed height, and on each
 * bind hands that view the whole list and the listener, keeping it for getBanner. Banner shows one
 * item at a time, with its cover loaded by Glide, its title and a row of dots, and uses a
 * main-thread Handler to post its next turn. A turn is planned only while the view is attached to
 * a window, auto play is on and there are at least two items.
 */
package com.callevex.tvseries.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.util.ImageUrlBuilder;

import java.util.List;

/**
 * 首页轮播图（一整行）
 */
public class MediaSeriesBannerAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both callbacks come from Banner: onItemSelected from show, onItemClick from the view's click
     * listener.
     */
    public interface OnBannerListener {
        /**
         * A page is shown (first bind and every turn); view is the banner.
         */
        void onItemSelected(View view, int position);

        /**
         * The banner is clicked; data is the MediaItemEntity shown.
         */
        void onItemClick(View view, Object data);
    }

    private Context context;
    private List<MediaItemEntity> items;
    private OnBannerListener listener;
    /**
     * The bound banner; null until the row is bound.
     */
    private Banner banner;

    public MediaSeriesBannerAdapter(Context context, List<MediaItemEntity> items, OnBannerListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Gives the Banner of the latest bind, or null before any bind; its startAutoPlay and
     * stopAutoPlay control the turning.
     */
    public Banner getBanner() {
        return banner;
    }

    /**
     * A plain helper: the banner takes a whole row.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LayoutHelper() {
        };
    }

    /**
     * One row, or none without items.
     */
    @Override
    public int getItemCount() {
        return items == null || items.isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built in code rather than inflated; the height comes from the w_500 dimension and the
        // width fills the parent.
        Banner view = new Banner(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.w_500)));
        // An anonymous holder is enough because all state lives in the Banner view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Overwritten on every bind, so getBanner follows whichever view was bound last.
        banner = (Banner) holder.itemView;
        // setItems ignores a list it already shows, so rebinding the row does not jump back to the
        // first item; it still takes the new listener.
        banner.setItems(items, listener);
    }

    /**
     * A focusable picture that shows one item at a time and turns to the next every few seconds
     * while it is attached and auto play is on.
     */
    public static class Banner extends FrameLayout {

        /**
         * Milliseconds between two turns.
         */
        private static final long TURN_DELAY = 5000L;

        /**
         * Bound to the main looper, so turns run on the UI thread where the views may be changed.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Each turn shows the next item and then plans the one after, forming a chain that
         * schedule, stopAutoPlay or detaching cuts by removing this runnable.
         */
        private final Runnable turn = new Runnable() {
            @Override
            public void run() {
                show(current + 1);
                schedule();
            }
        };

        private ImageView ivBanner;
        private TextView tvTitle;
        private LinearLayout llDots;

        private List<MediaItemEntity> items;
        private OnBannerListener listener;
        /**
         * Index of the shown item; show always reduces it modulo the list size.
         */
        private int current;
        /**
         * On by default; detaching leaves it as it is, so turning resumes when the view is
         * attached again.
         */
        private boolean autoPlay = true;
        /**
         * Lets schedule skip posting while the view is off screen.
         */
        private boolean attached;

        public Banner(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.layout_media_banner, this, true);
            ivBanner = findViewById(R.id.iv_banner);
            tvTitle = findViewById(R.id.tv_banner_title);
            llDots = findViewById(R.id.ll_banner_dots);
            setBackgroundResource(R.drawable.bg_focus_selector);
            int padding = (int) getResources().getDimension(R.dimen.w_10);
            setPadding(padding, padding, padding, padding);
            setFocusable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks before setItems or with an empty list.
                    if (Banner.this.listener != null && items != null && !items.isEmpty()) {
                        Banner.this.listener.onItemClick(Banner.this, items.get(current));
                    }
                }
            });
        }

        /**
         * Shows the first item, unless these items are shown already.
         */
        void setItems(List<MediaItemEntity> items, OnBannerListener listener) {
            this.listener = listener;
            // A reference check: a different list with equal contents counts as new and restarts
            // from item 0.
            if (this.items == items) {
                return;
            }
            this.items = items;
            llDots.removeAllViews();
            // Each dot is a w_12 square with a left margin of the same size, one per item, in item
            // order.
            int size = (int) getResources().getDimension(R.dimen.w_12);
            for (int i = 0; i < items.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = size;
                dot.setBackgroundResource(R.drawable.bg_banner_dot);
                llDots.addView(dot, params);
            }
            // show(0) also reports the first item through onItemSelected.
            show(0);
            schedule();
        }

        /**
         * Starts nothing until the view is attached and has two or more items, since schedule
         * checks those too.
         */
        public void startAutoPlay() {
            autoPlay = true;
            schedule();
        }

        public void stopAutoPlay() {
            // Turning stays off until startAutoPlay, even across detach and attach.
            autoPlay = false;
            handler.removeCallbacks(turn);
        }

        private void show(int position) {
            if (items == null || items.isEmpty()) {
                return;
            }
            // Wraps around: with 3 items, a turn from index 2 calls show(3), and 3 % 3 gives 0.
            current = position % items.size();
            MediaItemEntity item = items.get(current);
            Glide.with(getContext()).load(ImageUrlBuilder.buildGlideModel(item.getImage()))
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_no_movecover)
                    .into(ivBanner);
            tvTitle.setText(item.getName());
            // Relies on the dots matching items by index, as setItems builds them.
            for (int i = 0; i < llDots.getChildCount(); i++) {
                llDots.getChildAt(i).setSelected(i == current);
            }
            if (listener != null) {
                listener.onItemSelected(this, current);
            }
        }

        /**
         * Plans the next turn; there is none with one item, while detached or with auto play off.
         */
        private void schedule() {
            // Removing first keeps at most one pending turn, so repeated calls do not speed up the
            // cycle.
            handler.removeCallbacks(turn);
            if (autoPlay && attached && items != null && items.size() > 1) {
                handler.postDelayed(turn, TURN_DELAY);
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Set before schedule, which checks it.
            attached = true;
            schedule();
        }

        @Override
        protected void onDetachedFromWindow() {
            // The pending turn is dropped here; the next attach plans a new one with a full delay.
            attached = false;
            handler.removeCallbacks(turn);
            super.onDetachedFromWindow();
        }
    }
}

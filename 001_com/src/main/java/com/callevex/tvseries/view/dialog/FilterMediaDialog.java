/*
 * Holds a bottom menu of filter lists for a media listing and reports the user's picks through
 * FilterListener. The constructor wires a fixed content-type list (filterTMView) and four category
 * lists. loadFilters fills them, reveals only the categories that have items, and sets hasFilters.
 * Every show path goes through a hasFilters check, so the dialog does not appear until a non-empty
 * category has been loaded. Picks in the four categories are kept in fields and reported together
 * on every click, while a content-type pick dismisses the dialog and reports its filter value on
 * its own.
 */
package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.callevex.tvseries.R;
import com.callevex.tvseries.adapter.MediaFilterRecyclerAdapter;
import com.callevex.tvseries.adapter.MediaTMRecyclerAdapter;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.util.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FilterMediaDialog extends BaseDialog {

    @BindView(R.id.filterTypeView)
    TvRecyclerView filterTypeView;
    @BindView(R.id.filterClassifyView)
    TvRecyclerView filterClassifyView;
    @BindView(R.id.filterAreaView)
    TvRecyclerView filterAreaView;
    @BindView(R.id.filterYearView)
    TvRecyclerView filterYearView;
    @BindView(R.id.filterTMView)
    TvRecyclerView filterTMView;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.tvClassify)
    TextView tvClassify;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.tvYear)
    TextView tvYear;

    MediaTMRecyclerAdapter tmAdapter;
    MediaFilterRecyclerAdapter typeAdapter, classifyAdapter, areaAdapter, yearAdapter;

    /**
     * The current pick per category; each stays null until that list is clicked and is never
     * reset, not even by loadFilters or dismissal.
     */
    MediaFilterEntity.FilterItemEntity classifySelected = null, typeSelected = null,
            areaSelected = null, yearSelected = null;
    /**
     * Becomes true once any category list is non-empty and is never set back to false.
     */
    boolean hasFilters = false;
    FilterListener listener;

    public FilterMediaDialog(Context context, FilterListener listener) {
        super(context, R.layout.dialog_filtermenu, R.style.dialog_bottommenu);
        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        filterTMView.setAdapter(tmAdapter = new MediaTMRecyclerAdapter(context));
        filterTMView.addItemDecoration(new RecyclerItemDecoration(10));
        // Every list gets the same spacing of 10 and the same setSelectedItemOffset(150, 150).
        filterTMView.setSelectedItemOffset(150, 150);
        // Dismisses first, then reports only the clicked content-type item; the four category
        // picks are neither reported nor changed here.
        filterTMView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                dismiss();
                MediaFilterEntity.FilterItemEntity item = (MediaFilterEntity.FilterItemEntity) tmAdapter.getItem(position);
                listener.onTmSelected(item.getFilter());
            }
        });

        filterTypeView.setAdapter(typeAdapter = new MediaFilterRecyclerAdapter(context));
        filterTypeView.addItemDecoration(new RecyclerItemDecoration(10));
        filterTypeView.setSelectedItemOffset(150, 150);
        // The category lists share one pattern: store the clicked item, then report all four
        // current picks, with null for categories not yet clicked. Type and classify also report
        // their name and position through onTypeSelected, using the same strings
        // setFilterSelection accepts, so a caller can restore that highlight later; area and year
        // do not.
        filterTypeView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                typeSelected = (MediaFilterEntity.FilterItemEntity) typeAdapter.getItem(position);
                listener.onTypeSelected("type", position);
                listener.onItemsSelected(typeSelected, classifySelected, areaSelected, yearSelected);
            }
        });

        filterClassifyView.setAdapter(classifyAdapter = new MediaFilterRecyclerAdapter(context));
        filterClassifyView.addItemDecoration(new RecyclerItemDecoration(10));
        filterClassifyView.setSelectedItemOffset(150, 150);
        filterClassifyView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                classifySelected = (MediaFilterEntity.FilterItemEntity) classifyAdapter.getItem(position);
                listener.onTypeSelected("classify", position);
                listener.onItemsSelected(typeSelected, classifySelected, areaSelected, yearSelected);
            }
        });

        filterAreaView.setAdapter(areaAdapter = new MediaFilterRecyclerAdapter(context));
        filterAreaView.addItemDecoration(new RecyclerItemDecoration(10));
        filterAreaView.setSelectedItemOffset(150, 150);
        filterAreaView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                areaSelected = (MediaFilterEntity.FilterItemEntity) areaAdapter.getItem(position);
                listener.onItemsSelected(typeSelected, classifySelected, areaSelected, yearSelected);
            }
        });

        filterYearView.setAdapter(yearAdapter = new MediaFilterRecyclerAdapter(context));
        filterYearView.addItemDecoration(new RecyclerItemDecoration(10));
        filterYearView.setSelectedItemOffset(150, 150);
        filterYearView.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View view, int position) {
                yearSelected = (MediaFilterEntity.FilterItemEntity) yearAdapter.getItem(position);
                listener.onItemsSelected(typeSelected, classifySelected, areaSelected, yearSelected);
            }
        });
    }

    public void loadFilters(MediaFilterEntity entity) {
        // The content-type list is rebuilt with the same four fixed entries on every call.
        List<MediaFilterEntity.FilterItemEntity> tms = new ArrayList<>();
        tms.add(new MediaFilterEntity.FilterItemEntity("电影", "1"));
        tms.add(new MediaFilterEntity.FilterItemEntity("电视剧", "2"));
        tms.add(new MediaFilterEntity.FilterItemEntity("动漫", "3"));
        tms.add(new MediaFilterEntity.FilterItemEntity("综艺", "4"));
        tmAdapter.setItems(tms);

        // entity must not be null. A category is shown only when its list is non-null and
        // non-empty; this method only ever makes views visible, so a category shown by an earlier
        // call stays visible after a later call with no items for it.
        if (entity.getClassify() != null && entity.getClassify().size() > 0) {
            hasFilters = true;
            tvClassify.setVisibility(View.VISIBLE);
            filterClassifyView.setVisibility(View.VISIBLE);
            classifyAdapter.setItems(entity.getClassify());
        }

        if (entity.getType() != null && entity.getType().size() > 0) {
            hasFilters = true;
            tvType.setVisibility(View.VISIBLE);
            filterTypeView.setVisibility(View.VISIBLE);
            typeAdapter.setItems(entity.getType());
        }

        if (entity.getArea() != null && entity.getArea().size() > 0) {
            hasFilters = true;
            tvArea.setVisibility(View.VISIBLE);
            filterAreaView.setVisibility(View.VISIBLE);
            areaAdapter.setItems(entity.getArea());
        }

        if (entity.getYear() != null && entity.getYear().size() > 0) {
            hasFilters = true;
            tvYear.setVisibility(View.VISIBLE);
            filterYearView.setVisibility(View.VISIBLE);
            yearAdapter.setItems(entity.getYear());
        }
    }

    /**
     * Shows the dialog only when hasFilters is true; the content-type list visibility is set
     * either way, even when the dialog stays hidden.
     */
    public void showFilterMenu(boolean showTm) {
        if (hasFilters) {
            super.show();
        }

        if (showTm) {
            filterTMView.setVisibility(View.VISIBLE);
        } else {
            filterTMView.setVisibility(View.GONE);
        }
    }

    public void selectFilter(String type, int itemIndex) {
        setFilterSelection(type, itemIndex, false);
    }

    /**
     * Example: ("classify", 3, false) shows the dialog if filters exist, highlights position 3 in
     * the classify list and hides the content-type list. With forTm true, type and index are
     * ignored and the first content-type entry is highlighted. Type strings other than "type" and
     * "classify" change no selection.
     */
    public void setFilterSelection(String type, int index, boolean forTm) {
        if (hasFilters) {
            super.show();
        }

        if (!forTm) {
            if ("type".equals(type)) {
                filterTypeView.setSelection(index);
            } else if ("classify".equals(type)) {
                filterClassifyView.setSelection(index);
            }
        }

        if (forTm) {
            filterTMView.setSelection(0);// 选中电影
            filterTMView.setVisibility(View.VISIBLE);
        } else {
            filterTMView.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the plain show() through showFilterMenu, so the hasFilters gate applies and the
     * content-type list is hidden.
     */
    @Override
    public void show() {
        showFilterMenu(false);
    }

    /**
     * Callbacks run on item clicks; onItemsSelected receives the four current picks in type,
     * classify, area, year order.
     */
    public interface FilterListener {
        void onTypeSelected(String type, int index);
        void onTmSelected(String tm);
        void onItemsSelected(MediaFilterEntity.FilterItemEntity type, MediaFilterEntity.FilterItemEntity classify,
                             MediaFilterEntity.FilterItemEntity area, MediaFilterEntity.FilterItemEntity year);
    }
}

package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.callevex.tvseries.R;
import com.callevex.tvseries.adapter.DetailsPlayRecyclerAdapter;
import com.callevex.tvseries.adapter.PlayWayRecyclerAdapterV2;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.util.RecyclerItemDecoration;
import com.callevex.tvseries.view.TVRecyclerView;

import java.util.List;

/**
 * Bottom menu of the player: the lines of the media over the episodes of the chosen line. A line
 * click swaps the episodes; an episode click closes the menu and passes the episode on.
 */
public class FilterPlayItemDialog extends BaseDialog {

    @BindView(R.id.filterXianlu)
    TVRecyclerView filterXianlu;
    @BindView(R.id.filterJuji)
    TVRecyclerView filterJuji;

    PlayWayRecyclerAdapterV2 lineAdapter;
    DetailsPlayRecyclerAdapter playAdapter;
    OnItemSelectListener listener;
    /**
     * The episodes shown, and the one picked last among them (-1 before a pick).
     */
    List<MediaDetailEntity.PlayEntity> plays;
    /**
     * -1 makes show() focus the first episode.
     */
    int playIndex = -1;

    public FilterPlayItemDialog(Context context, MediaDetailEntity detail, int lineIndex, OnItemSelectListener listener) {
        super(context, R.layout.dialog_filter_play_item, R.style.dialog_bottommenu);
        this.listener = listener;

        filterXianlu.addItemDecoration(new RecyclerItemDecoration(10));
        filterXianlu.setAdapter(lineAdapter = new PlayWayRecyclerAdapterV2(context));
        lineAdapter.setItems(detail.getPlayList());
        filterXianlu.setOnItemClickListener(new TVRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TVRecyclerView parent, View itemView, int position) {
                MediaDetailEntity.PlayListEntity line = lineAdapter.getItem(position);
                if (line == null) return;
                FilterPlayItemDialog.this.listener.onLineSelected(line);
                // A new line has no picked episode yet. A line with no episodes leaves the old
                // list shown, as showPlays skips empty lists.
                showPlays(line.getList(), -1);
                // The list starts from the top for every line clicked, even when showPlays kept
                // the old list.
                filterJuji.scrollToPosition(0);
            }
        });

        filterJuji.addItemDecoration(new RecyclerItemDecoration(10));
        filterJuji.setAdapter(playAdapter = new DetailsPlayRecyclerAdapter(context));
        // First the episodes the player holds; without them, those of the given line.
        List<MediaDetailEntity.PlayEntity> first = detail.getPlay();
        // A lineIndex out of range, with no held episodes, leaves the episode list empty.
        if ((first == null || first.isEmpty()) && detail.getPlayList() != null
                && lineIndex >= 0 && lineIndex < detail.getPlayList().size()) {
            first = detail.getPlayList().get(lineIndex).getList();
        }
        showPlays(first, -1);
        filterJuji.setOnItemClickListener(new TVRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TVRecyclerView parent, View itemView, int position) {
                MediaDetailEntity.PlayEntity play = playAdapter.getItem(position);
                if (play == null) return;
                // The position passed on is the index into plays, the list shown when the click
                // happened.
                dismiss();
                // The badge marks the episode playing now when the menu opens again.
                showPlays(plays, position);
                FilterPlayItemDialog.this.listener.onItemSelected(play, position);
            }
        });
    }

    /**
     * Like the adapter, keeps the episodes shown when the new list is null or empty.
     */
    private void showPlays(List<MediaDetailEntity.PlayEntity> list, int index) {
        // plays and playIndex keep their old values as well.
        if (list == null || list.isEmpty()) return;
        plays = list;
        playIndex = index;
        playAdapter.setPlayEntities(list, index);
    }

    /**
     * Opens with the focus on the picked episode, or on the first one.
     */
    @Override
    public void show() {
        super.show();
        // With no episodes nothing is focused.
        if (playAdapter.getItemCount() > 0) {
            // A pick out of range, such as 5 with 3 episodes, falls back to 0.
            filterJuji.setDefaultSelect(playIndex >= 0 && playIndex < playAdapter.getItemCount() ? playIndex : 0);
        }
    }

    @OnClick(R.id.dialogHoldView)
    public void doDismiss() {
        dismiss();
    }

    public interface OnItemSelectListener {
        void onLineSelected(MediaDetailEntity.PlayListEntity entity);

        void onItemSelected(MediaDetailEntity.PlayEntity entity, int index);
    }
}

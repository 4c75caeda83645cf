/*
 * Shows voices of three kinds in one list, MyVoiceItem, VoicePackDetailItem or MadeVoiceItem, and
 * resolves each row's title and playable source by runtime type. Favorite state is a set of source
 * strings loaded from FavoriteStore; a checkbox tap only updates that set and reports the change,
 * so storing it is up to the listener and refresh reloads it. Play buttons share one MediaPlayer
 * that is replaced on each play.
 */
package com.mivivel.business.floatpanel;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.cache.FavoriteStore;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.mine.voice.MyVoiceItem;
import com.mivivel.business.mine.voice.MyVoiceRepository;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.wl.mohuan.ai.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 声音列表：名称、收藏开关（收藏里有它的地址或路径时勾上）和试听按钮。
 */
public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.Holder> {
    public interface OnMyVoiceListener {
        void onItemClick(MyVoiceItem item);

        void onFavoriteToggled(MyVoiceItem item, boolean isFavorited);
    }

    public interface OnDetailListener {
        void onFavoriteToggled(VoicePackDetailItem item, boolean isFavorited);

        void onItemClick(VoicePackDetailItem item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        CheckBox favorite;
        View play;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            favorite = view.findViewById(R.id.cb_favorite);
            play = view.findViewById(R.id.btn_play);
        }
    }

    private final Context context;
    protected List<?> items;
    /**
     * Set only by the MyVoiceItem constructor, and only if the voices folder could be made;
     * sourceOf needs it for MyVoiceItem rows.
     */
    private MyVoiceRepository repository;
    /**
     * Holds urls for pack items and absolute file paths for recorded voices, matching what
     * sourceOf returns.
     */
    private final Set<String> favorites = new HashSet<>();
    private OnMyVoiceListener myVoiceListener;
    private OnDetailListener detailListener;
    private MediaPlayer player;

    public VoiceListAdapter(Context context, ArrayList<MyVoiceItem> items) {
        // Delegates to the three-argument constructor for context and favorites, passing an empty
        // list because its parameter type differs, then installs the real list.
        this(context, new ArrayList<>(), true);
        this.items = items;
        try {
            repository = new MyVoiceRepository(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public VoiceListAdapter(Context context, ArrayList<VoicePackDetailItem> items, boolean isMyVoice) {
        this.context = context;
        this.items = items;
        readFavorites();
    }

    public void setOnMyVoiceListener(OnMyVoiceListener listener) {
        myVoiceListener = listener;
    }

    public void setOnDetailListener(OnDetailListener listener) {
        detailListener = listener;
    }

    /**
     * Replaces the list without rereading favorites; call refresh when stored favorites may have
     * changed.
     */
    public void setData(ArrayList<VoicePackDetailItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // 重新读取收藏标记并刷新
    public void refresh() {
        readFavorites();
        notifyDataSetChanged();
    }

    public void stopPlayback() {
        // Releases the current player, if any, and clears the field so a later call does nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void readFavorites() {
        favorites.clear();
        ArrayList<VoicePackDetailItem> details = FavoriteStore.getFavoriteDetails();
        for (int i = 0; details != null && i < details.size(); i++) {
            favorites.add(details.get(i).url);
        }
    }

    private void play(String source) {
        // Stopping first keeps a single player; playback starts only when asynchronous preparation
        // finishes. A bad source is logged and leaves the new player in place until the next stop.
        stopPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(MediaPlayer::start);
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String titleOf(Object item) {
        if (item instanceof MyVoiceItem) {
            return ((MyVoiceItem) item).name;
        }
        if (item instanceof VoicePackDetailItem) {
            return ((VoicePackDetailItem) item).title;
        }
        // Any item that is neither of the other two types is cast to MadeVoiceItem and throws
        // ClassCastException if it is not one.
        return ((MadeVoiceItem) item).name;
    }

    private String sourceOf(Object item) {
        if (item instanceof MyVoiceItem) {
            return repository.getPath((MyVoiceItem) item);
        }
        if (item instanceof VoicePackDetailItem) {
            return ((VoicePackDetailItem) item).url;
        }
        return ((MadeVoiceItem) item).sourceUrl;
    }

    /**
     * Hooks that MadeVoiceAdapter overrides; here MadeVoiceItem rows and rows whose listener is
     * unset are ignored.
     */
    protected void onItemClick(Object item) {
        if (item instanceof MyVoiceItem && myVoiceListener != null) {
            myVoiceListener.onItemClick((MyVoiceItem) item);
        } else if (item instanceof VoicePackDetailItem && detailListener != null) {
            detailListener.onItemClick((VoicePackDetailItem) item);
        }
    }

    protected void onFavoriteToggled(Object item, boolean isFavorited) {
        if (item instanceof MyVoiceItem && myVoiceListener != null) {
            myVoiceListener.onFavoriteToggled((MyVoiceItem) item, isFavorited);
        } else if (item instanceof VoicePackDetailItem && detailListener != null) {
            detailListener.onFavoriteToggled((VoicePackDetailItem) item, isFavorited);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_voice, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        // Computed once per bind and captured by both click handlers, so favorite and play use the
        // same string.
        String source = sourceOf(item);
        holder.title.setText(titleOf(item));
        holder.favorite.setChecked(favorites.contains(source));
        holder.favorite.setOnClickListener(v -> {
            // CheckBox has already flipped itself when the click arrives, so isChecked is the new
            // state.
            boolean checked = holder.favorite.isChecked();
            if (checked) {
                favorites.add(source);
            } else {
                favorites.remove(source);
            }
            onFavoriteToggled(item, checked);
        });
        holder.play.setOnClickListener(v -> play(source));
        holder.itemView.setOnClickListener(v -> onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

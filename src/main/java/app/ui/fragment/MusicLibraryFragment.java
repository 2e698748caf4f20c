/*
 * Shows a grid of music collections fetched from the cloud for the device locale. A tap posts an
 * EventBus navigation event to the music details screen, carrying the chosen collection's title,
 * cover URL and songs and naming this screen as origin. musics holds the fetched items and
 * urlDataList holds the title and cover pairs the adapter draws; both are filled in the same loop,
 * so one grid position indexes both. initViews fetches the list on every view creation, and
 * onHiddenChanged fetches again when the fragment is shown while musics is still empty. The back
 * button posts a navigation event to the main screen.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.garveria.audio.R;
import com.garveria.cziaudio.bean.CZIError;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.bean.MusicInfo;
import com.garveria.cziaudio.bean.ResultList;
import com.garveria.cziaudio.bean.UrlData;

import app.adapter.CoverListAdapter;
import com.app.audio.callback.BackHandlingFragment;
import app.audio.util.CloudRequestManager;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicLibraryFragment extends Fragment implements BackHandlingFragment {
    public GridView gridView;
    public List<MusicInfo> musics = new ArrayList<>();
    /**
     * The adapter is built on this list object, so both fetch handlers refill it in place rather
     * than reassigning it.
     */
    public List<UrlData> urlDataList = new ArrayList<>();
    public CoverListAdapter adapter;
    public View rootView = null;
    /**
     * Language-country tag set in initViews and reused by onHiddenChanged; locale en_US gives
     * "en-US", and a locale with no country gives "en-".
     */
    public String language = "";
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //缓存fragment
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_library_music, container, false);
        }
        // Runs for cached views too, so views are found again, a fresh adapter is set on the grid
        // and the list is fetched again.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches only when shown with nothing loaded, for example after a failed first fetch; a
        // loaded list is not refreshed.
        if (!hidden && musics.size() == 0) {
            CloudRequestManager.getInstance().fetchMusicInfo(language, new CloudRequestManager.DataCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // As in initViews, a failure while copying the result is dropped and the grid
                    // keeps its previous contents.
                    try {
                        ResultList<MusicInfo> info = (ResultList<MusicInfo>) obj;
                        List<MusicInfo> list = new ArrayList<>(info.getData().getList());
                        musics.clear();
                        musics.addAll(list);
                        urlDataList.clear();
                        for (MusicInfo musicInfo : musics) {
                            urlDataList.add(new UrlData(musicInfo.getTitle(), musicInfo.getCoverUrl()));
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(CZIError error) {

                }
            });
        }
    }

    public final void initViews() {
        gridView = rootView.findViewById(R.id.gridView);
        backButton = rootView.findViewById(R.id.back);
        adapter = new CoverListAdapter(urlDataList, getActivity());
        gridView.setAdapter(adapter);
        Locale locale = getActivity().getResources().getConfiguration().locale;
        language = locale.getLanguage() + "-" + locale.getCountry();
        CloudRequestManager.getInstance().fetchMusicInfo(language, new CloudRequestManager.DataCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    ResultList<MusicInfo> info = (ResultList<MusicInfo>) obj;
                    // Built before musics is cleared, so when the cast, getData or getList throws,
                    // nothing has been changed yet.
                    List<MusicInfo> list = new ArrayList<>(info.getData().getList());
                    musics.clear();
                    musics.addAll(list);
                    urlDataList.clear();
                    for (MusicInfo musicInfo : musics) {
                        urlDataList.add(new UrlData(musicInfo.getTitle(), musicInfo.getCoverUrl()));
                    }
                    // The lists were changed in place, so the grid redraws only after this call.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(CZIError error) {
            }
        });

        adapter.setOnItemClickListener(new CoverListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MessageEvent messageEvent = new MessageEvent();
                // CHANGE_FRAGMENT with a target constant is the navigation event that the receiving
                // fragments act on.
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                messageEvent.setTarget(Constant.MUSIC_DETAILS_FRAGMENT);
                messageEvent.setOrigin(Constant.MUSIC_LIBRARY_FRAGMENT);
                // The position from the adapter over urlDataList also indexes musics, as both were
                // filled in the same order.
                messageEvent.setData("title", musics.get(position).getTitle());
                messageEvent.setData("url", musics.get(position).getCoverUrl());
                // Cast to Serializable so the list can go into the event; the cast throws at click
                // time if the songs list is not Serializable.
                messageEvent.setData("list", (Serializable) musics.get(position).getSongs());
                EventBus.getDefault().post(messageEvent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                messageEvent.setTarget(Constant.MAIN_FRAGMENT);
                EventBus.getDefault().post(messageEvent);
            }
        });
    }

    /**
     * Returns false and posts nothing; the back button above is what sends this screen's event to
     * the main screen.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}

/*
 * Shows a grid of text libraries fetched from the cloud for the device locale. A tap posts an
 * EventBus event that opens the text details screen with the chosen library's title and content
 * list, naming this screen as origin. libraries holds the fetched items and urlDataList holds the
 * title and cover pairs the adapter draws; both are filled in the same order, so one grid position
 * indexes both. Each onCreateView call, cached view or not, reruns initViews and fetches the list,
 * and showing the fragment fetches again while libraries is empty. The back button posts a
 * navigation event to the main screen.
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
import com.garveria.cziaudio.bean.LibraryInfo;
import com.garveria.cziaudio.bean.MessageEvent;
import com.garveria.cziaudio.bean.ResultList;
import com.garveria.cziaudio.bean.UrlData;

import app.adapter.CoverListAdapter;
import app.audio.util.CloudRequestManager;
import app.audio.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TxtLibraryFragment extends Fragment {
    public GridView gridView;
    public List<LibraryInfo> libraries = new ArrayList<>();
    public List<UrlData> urlDataList = new ArrayList<>();
    public CoverListAdapter adapter;
    public View rootView = null;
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
            rootView = inflater.inflate(R.layout.fragment_library_txt, container, false);
        }
        // Runs for cached views too, finding views again and setting a new adapter before the
        // fetch below.
        initViews();
        Locale locale = getActivity().getResources().getConfiguration().locale;
        // en_US gives "en-US"; the tag is kept for the refetch in onHiddenChanged.
        language = locale.getLanguage() + "-" + locale.getCountry();
        CloudRequestManager.getInstance().fetchLibraryInfo(language, new CloudRequestManager.DataCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Errors go to onError, which ignores them, so the grid stays empty.
                ResultList<LibraryInfo> info = (ResultList<LibraryInfo>) obj;
                // Both lists are refilled in place, since the adapter was built on urlDataList and
                // the click handler reads libraries.
                libraries.clear();
                libraries.addAll(info.getData().getList());
                urlDataList.clear();
                for (LibraryInfo libraryInfo : libraries) {
                    urlDataList.add(new UrlData(libraryInfo.getTitle(), libraryInfo.getCoverUrl()));
                }
                // Needed after the in-place change so the grid redraws.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(CZIError error) {

            }
        });
        return rootView;
    }

    public final void initViews() {
        gridView = rootView.findViewById(R.id.gridView);
        backButton = rootView.findViewById(R.id.back);
        // Built over the same urlDataList on every call, which may already hold items from an
        // earlier fetch.
        adapter = new CoverListAdapter(urlDataList, getActivity());
        // Four columns on tablets, three otherwise, as decided by ScreenUtils.isTablet.
        if (ScreenUtils.isTablet(getActivity())) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CoverListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                messageEvent.setTarget(Constant.TXT_DETAILS_FRAGMENT);
                // TxtDetailsFragment stores this origin and posts it back when leaving, which
                // returns here.
                messageEvent.setOrigin(Constant.TXT_LIBRARY_FRAGMENT);
                messageEvent.setData("title", libraries.get(position).getTitle());
                // Cast to Serializable to go into the event; TxtDetailsFragment reads it back
                // under "list". The cast throws at click time if the content list is not
                // Serializable.
                messageEvent.setData("list", (Serializable) libraries.get(position).getContent());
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches only while visible with nothing loaded; a loaded list is not refreshed on
        // later shows.
        if (!isHidden() && libraries.size() == 0) {
            CloudRequestManager.getInstance().fetchLibraryInfo(language, new CloudRequestManager.DataCallback() {
                @Override
                public void onSuccess(Object obj) {
                    ResultList<LibraryInfo> info = (ResultList<LibraryInfo>) obj;
                    libraries.clear();
                    libraries.addAll(info.getData().getList());
                    urlDataList.clear();
                    for (LibraryInfo libraryInfo : libraries) {
                        urlDataList.add(new UrlData(libraryInfo.getTitle(), libraryInfo.getCoverUrl()));
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(CZIError error) {

                }
            });
        }
    }
}

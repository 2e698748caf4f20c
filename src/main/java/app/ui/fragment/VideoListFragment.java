/*
 * Lists videos for the device locale in a vertical RecyclerView, requested through a Retrofit
 * service built per load and observed with RxJava, with a loading dialog while the request runs.
 * The view is inflated and set up once and then cached. The first load starts there, and later
 * shows of the fragment load again until a non-empty list has set dataLoaded. A code-1 response
 * shows either emptyView or the list, whose adapter is created on first use. Every subscription is
 * kept in requests and cleared in onDestroy.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveria.audio.R;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.ResultList;
import com.garveria.cziaudio.bean.VideoInfo;

import com.app.audio.api.VideoService;
import app.dialog2.LoadingDialog;
import app.adapter.VideoAdapter;
import app.audio.util.ToastUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoListFragment extends Fragment {
    public List<VideoInfo> videos = new ArrayList<>();
    public VideoAdapter videoAdapter;
    public RecyclerView recyclerView;
    public LoadingDialog loadingDialog;
    public ImageView emptyView;
    public View rootView = null;
    /**
     * Set only when a non-empty list arrives, so an empty or failed result is requested again the
     * next time the fragment is shown.
     */
    public boolean dataLoaded = false;
    /** The requests in flight, dropped when the fragment is destroyed. */
    public final CompositeDisposable requests = new CompositeDisposable();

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
            // Views, layout manager, dialog and the first load are set up only on first inflation;
            // a cached view keeps them.
            rootView = inflater.inflate(R.layout.fragment_case, container, false);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            emptyView = rootView.findViewById(R.id.empty_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            loadingDialog = new LoadingDialog(getActivity());
            // Locale en_US gives "en-US".
            Locale locale = getActivity().getResources().getConfiguration().locale;
            loadVideos(locale.getLanguage() + "-" + locale.getCountry());
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription still running so its callbacks stop; clear, unlike dispose,
        // leaves the container usable for later adds.
        requests.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Retries when shown until a non-empty list has loaded.
        if (!hidden && !dataLoaded) {
            Locale locale = getActivity().getResources().getConfiguration().locale;
            loadVideos(locale.getLanguage() + "-" + locale.getCountry());
        }
    }

    public final void loadVideos(String language) {
        // The base URL ends in a slash, which Retrofit requires; Gson parses the body and the
        // RxJava2 adapter makes fetchVideos return an observable.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Constant.CARE_URL + "video/")
                .build();
        //获取接口类
        VideoService service = retrofit.create(VideoService.class);
        // The second argument is 1 here and 0 in TeachFragment. Work runs on the IO scheduler and
        // callbacks on the main thread, where views may be touched.
        service.fetchVideos(language, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultList<VideoInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose the request; the dialog opens as the
                        // request is subscribed.
                        requests.add(d);
                        loadingDialog.show();
                        loadingDialog.setMessage(getString(R.string.loading));
                    }

                    @Override
                    public void onNext(ResultList<VideoInfo> resultList) {
                        if (resultList == null) {
                            return;
                        }
                        // Only code 1 is treated as data; any other code closes the dialog at once
                        // and leaves dataLoaded false.
                        if (resultList.getCode() == 1) {
                            if (resultList.getData().getList().size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Created once and bound to the list; later responses reuse it.
                                if (videoAdapter == null) {
                                    videoAdapter = new VideoAdapter(videos, getActivity());
                                    recyclerView.setAdapter(videoAdapter);
                                }
                                // Refilled in place, since the adapter was built on this list
                                // object.
                                videos.clear();
                                videos.addAll(resultList.getData().getList());
                                videoAdapter.notifyDataSetChanged();
                                dataLoaded = true;
                            }
                        } else {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error gives the same no-connection toast; onComplete does not
                        // follow an error, so the dialog is closed here.
                        ToastUtils.showToast(getActivity(), getString(R.string.not_internet));
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }


}

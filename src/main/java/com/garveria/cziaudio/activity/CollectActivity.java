/*
 * Screen for entering text with a chosen text type. onCreate binds the views, then initTypeDialog
 * builds a bottom sheet holding a RecyclerView and starts loadTextTypes. loadTextTypes fetches
 * type names with Retrofit and RxJava on an IO thread and adds them, on the main thread, to the
 * typeList the adapter shows. Picking a row and confirming copies selectedType into typeTv.
 * Submitting checks that a type and some text are present, then shows a lazily created dialog with
 * the not_support_now message.
 */
package com.garveria.cziaudio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.ResultList;

import app.adapter.TextTypeAdapter;
import app.audio.core.api.LibraryApi;
import app.dialog.NormalDialog;
import app.audio.util.ToastUtils;
import app.dialog2.SheetDialog;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CollectActivity extends BaseActivity {

    @BindView(R.id.typeTv)
    public TextView typeTv;

    @BindView(R.id.submit)
    public Button submit;

    @BindView(R.id.input)
    public EditText input;

    public Unbinder unbinder;

    public SheetDialog typeDialog;

    public NormalDialog notSupportView;

    /**
     * Built over typeList itself, so adding to that list and calling notifyDataSetChanged updates
     * the rows.
     */
    public TextTypeAdapter typeAdapter;

    public List<String> typeList;

    /**
     * Starts empty and is set to the first fetched type or to a tapped row; it reaches typeTv only
     * when the sure button is tapped.
     */
    public String selectedType = "";

    /**
     * Overlay inside the sheet layout, visible while the type request is running.
     */
    public RelativeLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        setTitle(getString(R.string.text_library_call));
        unbinder = ButterKnife.bind(this);
        // Creates typeDialog, which typeTv's click listener below shows, so it must run before
        // that listener can fire.
        initTypeDialog();
        typeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is refused while typeTv still shows this placeholder literal; the
                // sheet's sure button is the only code here that changes typeTv.
                if(typeTv.getText().toString().equals("请选择")){
                    ToastUtils.showToast(CollectActivity.this,"请选择文本类型");
                    return;
                }
                if(input.getText().toString().length()==0){
                    ToastUtils.showToast(CollectActivity.this,"请输入文本内容");
                    return;
                }
                // Built on the first valid submit and reused afterwards; its sure listener only
                // dismisses it.
                if(notSupportView==null){
                    notSupportView = new NormalDialog(CollectActivity.this);
                    notSupportView.setImage(R.drawable.icon_no);
                    notSupportView.setMessage(getString(R.string.not_support_now));
                    notSupportView.setTips("");
                    notSupportView.setOnSureClickListener(new NormalDialog.SureListener() {
                        @Override
                        public void onSure() {
                            notSupportView.dismiss();
                        }
                    });
                }
                notSupportView.show();
            }
        });
    }

    public final void loadTextTypes(){
        // A new Retrofit instance is built on every call, with base URL Constant.CARE_URL followed
        // by "textBase/".
        new Retrofit.Builder()
                .baseUrl(Constant.CARE_URL+"textBase/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LibraryApi.class)
                .getTextTypes()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultList<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shows the overlay as soon as the subscription starts.
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ResultList<String> stringResultList) {
                        loadingLayout.setVisibility(View.GONE);
                        // Only code 1 fills the list; any other code just hides the overlay, with
                        // no message.
                        if(stringResultList.getCode()==1){
                            // Entries are appended to the existing list rather than replacing it.
                            typeList.addAll(stringResultList.getData().getList());
                            typeAdapter.setSelectedPosition(0);
                            // The first entry is preselected so confirming without tapping still
                            // picks a type; an empty list leaves none chosen.
                            if (!typeList.isEmpty()) {
                                selectedType = typeList.get(0);
                            }
                            typeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure hides the overlay and shows the not_internet toast; nothing
                        // retries.
                        loadingLayout.setVisibility(View.GONE);
                        ToastUtils.showToast(CollectActivity.this, getString(R.string.not_internet));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void initTypeDialog(){
        typeDialog = new SheetDialog(this, 1200, 1200);
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.bottom_type_select, null);
        // Must be assigned before loadTextTypes runs below, because onSubscribe makes it visible.
        loadingLayout = dialog_view.findViewById(R.id.loadingLy);
        typeDialog.setContentView(dialog_view);
        RecyclerView recycleView = dialog_view.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // One list instance is shared by the adapter, the fetch and the click handler.
        typeList = new ArrayList<>();
        typeAdapter = new TextTypeAdapter(typeList);
        recycleView.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new TextTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                typeAdapter.setSelectedPosition(position);
                // A tap only marks the row and records the type; typeTv changes when sure is
                // tapped.
                selectedType = typeList.get(position);
            }
        });
        // typeList was created just above, so this is always true here and the fetch starts each
        // time the sheet is built.
        if(typeList.size()==0){
            loadTextTypes();
        }
        dialog_view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty fetch and no tap, selectedType is still "" and typeTv is set to
                // empty text.
                typeTv.setText(selectedType);
                typeDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only the three bound fields; the sheet's views were found with findViewById and
        // are not affected.
        unbinder.unbind();
    }

}

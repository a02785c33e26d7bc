/*
 * Shows a bottom sheet that requests the topic list each time its view is created and fills an
 * ArrayAdapter with the topic names. The topics list keeps the TopicData objects in the same
 * order, so a tapped row maps back to its object. Until a response arrives the list is empty.
 */
package com.norleno.wogame.dialog.community;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.dialog.BottomSheetFragment;
import com.norleno.wogame.YFApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the topics the server offers. Choosing one answers OnBackResult(1, TopicData);
 * its image button answers OnBackResult(0). Either closes the sheet.
 */
public class TopicDialogFragment extends BottomSheetFragment {

    private ICallBack callback;
    /**
     * Parallel to the adapter: entry i here is row i there, because onSuccess clears and refills
     * both from the same list in the same order.
     */
    private final List<TopicData> topics = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setCallback(ICallBack callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_community_topic, container, false);
        view.findViewById(R.id.img_topic_chooseicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) callback.OnBackResult(0);
            }
        });
        ListView listView = view.findViewById(R.id.lv_topic_list);
        // With only a layout id, ArrayAdapter expects that layout's root to be a TextView, which
        // shows each name.
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.item_topic);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dismiss();
                // position indexes topics directly, which is valid only while the two lists stay
                // in step.
                if (callback != null) callback.OnBackResult(1, topics.get(position));
            }
        });
        // The request starts after the adapter is created, so the success handler has rows to
        // fill.
        loadTopics();
        return view;
    }

    private void loadTopics() {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getTopicList())
                .enqueue(new BaseHttpCallBack() {
                    @Override
                    public void onSuccess(ApiBean result) {
                        List<TopicData> list = JSON.parseArray(result.getData(), TopicData.class);
                        // A null parse result leaves the current rows unchanged.
                        if (list == null || adapter == null) {
                            return;
                        }
                        topics.clear();
                        topics.addAll(list);
                        // By default each add notifies the ListView, so the rows appear as they
                        // are added.
                        adapter.clear();
                        for (TopicData topic : list) {
                            adapter.add(topic.getTopicName());
                        }
                    }

                    @Override
                    public void onError(int code, Exception e) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}

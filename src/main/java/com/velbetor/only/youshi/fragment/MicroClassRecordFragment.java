/*
 * Shows a MicroClassRecordView and prepares it from the extras that newInstance packs.
 * onViewCreated applies the text, loads a valid recording file and then starts recording through a
 * posted StartRecordRunnable. It also fetches each material image through AQuery, and
 * ImageLoadListener inserts each one unless markCancelled has been called. The setter and
 * recording methods delegate straight to the view, so they need onCreateView to have run first.
 */
package com.velbetor.only.youshi.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MicroClassRecordFragment extends Fragment {

    /**
     * Package-private so StartRecordRunnable and ImageLoadListener can reach the view directly.
     */
    MicroClassRecordView recordView;

    private AQuery query;
    /**
     * Read by ImageLoadListener after each image load. Setting it stops later-finishing images
     * from being inserted.
     */
    volatile boolean cancelled = false;

    /**
     * Each extra is stored only when it is non-empty or non-null. This lets onViewCreated use
     * containsKey to decide what to set up.
     */
    public static MicroClassRecordFragment newInstance(String microClassDir, String microClassText, ArrayList<String> imgPathList, String questionBaseUrl, String questionContent) {
        MicroClassRecordFragment microClassRecordFragment = new MicroClassRecordFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(microClassDir)) {
            bundle.putString("EXTRA_MICRO_CLASS_PATH", microClassDir);
        }
        if (!TextUtils.isEmpty(microClassText)) {
            bundle.putString("EXTRA_MICROCLASS_TEXT", microClassText);
        }

        if (imgPathList != null && imgPathList.size() > 0) {
            bundle.putStringArrayList("EXTRA_MICRO_CLASS_MATERIAL_ARRAY", imgPathList);
        }
        if (!TextUtils.isEmpty(questionBaseUrl)) {
            bundle.putString("EXTRA_QUESTION_BASE_URL", questionBaseUrl);
        }
        if (!TextUtils.isEmpty(questionContent)) {
            bundle.putString("EXTRA_QUESTION_CONTENT", questionContent);
        }
        microClassRecordFragment.setArguments(bundle);
        return microClassRecordFragment;
    }

    public void startRecording() {
        // Unlike InteractiveOperateFragment, these delegates do no null check. They are only valid
        // once onCreateView has assigned recordView.
        recordView.startRecording();
    }

    public void setPaintWidth(float width) {
        recordView.setPaintWidth(width);
    }

    public void setPaintColor(int color) {
        recordView.setPaintColor(color);
    }

    public void stopRecording() {
        recordView.stopRecording();
    }

    public void setBackgroundColor(int color) {
        recordView.setBackgroundColor(color);
    }

    public MicroClassRecordView getRecordView() {
        return recordView;
    }

    public void markCancelled() {
        cancelled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_microclass_record, container, false);
        query = new AQuery(getActivity(), view);
        recordView = (MicroClassRecordView) view.findViewById(R.id.microRecordView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the arguments bundle that newInstance sets. A fragment built without it has no
        // bundle to read here.
        Bundle arguments = getArguments();
        if (arguments.containsKey("EXTRA_MICROCLASS_TEXT") && !TextUtils.isEmpty(arguments.getString("EXTRA_MICROCLASS_TEXT"))) {
            recordView.setMicroClassText(arguments.getString("EXTRA_MICROCLASS_TEXT"));
        }
        if (arguments.containsKey("EXTRA_MICRO_CLASS_PATH")) {
            Uri mUri = Uri.parse(arguments.getString("EXTRA_MICRO_CLASS_PATH"));
            File compressFile = new File(mUri.getPath());
            if (compressFile.exists() && MicroClassRecordView.isValidFile(compressFile.getPath())) {
                try {
                    recordView.setupFile(compressFile.getPath());
                    // Posting defers startRecording to a later pass of the main thread's message
                    // queue, after setupFile has returned.
                    recordView.post(new StartRecordRunnable(this));
                } catch (FileNotFoundException e) {
                    // If setupFile cannot find the file, the trace is logged and recording is
                    // never started.
                    e.printStackTrace();
                }
            }
        }
        if (arguments.containsKey("EXTRA_MICRO_CLASS_MATERIAL_ARRAY")) {
            ArrayList<String> imgPathList = arguments.getStringArrayList("EXTRA_MICRO_CLASS_MATERIAL_ARRAY");
            if (imgPathList != null && !imgPathList.isEmpty()) {
                // One non-cancelable dialog is shared by every request below as its progress
                // indicator.
                ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setCancelable(false);
                // Load each material image and hand it to the record view
                for (int i = 0; i < imgPathList.size(); i++) {
                    // Each path gets a throwaway ImageView as AQuery's target. The request enables
                    // memory and file caching, asks for a target width of 480 and sets no fallback
                    // image. The bitmap reaches the record view only through ImageLoadListener.
                    query.id(new ImageView(getActivity())).progress(progressDialog).image(imgPathList.get(i), true, true, 480, 0, new ImageLoadListener(this));
                }
            }
        }
    }


}

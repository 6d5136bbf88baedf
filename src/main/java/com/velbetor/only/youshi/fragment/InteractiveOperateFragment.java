/*
 * Hosts a MicroClassRecordView for drawing on an optional picture and uploading the result.
 * newInstance stores the picture path in the arguments. onViewCreated loads that picture and,
 * under InteractiveClassActivity, copies the activity's pen settings onto the view. The save
 * button starts an UploadTask, which renders the view to a bitmap, uploads it, and then clears the
 * uploadTask field. The cancel button pops this fragment off the back stack.
 */
package com.velbetor.only.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.velbetor.only.youshi.InteractiveClassActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;

import java.util.Locale;

public class InteractiveOperateFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until onCreateView runs. The public recording methods check for null, so calling them
     * before the view exists does nothing.
     */
    MicroClassRecordView recordView;

    private Button cancelButton;
    private Button saveButton;

    /**
     * Non-null while an upload runs. UploadTask.handleUploadResult sets it back to null on success
     * and on failure.
     */
    UploadTask uploadTask;

    public static InteractiveOperateFragment newInstance(String bmpPath) {
        InteractiveOperateFragment interactiveOprateFragment = new InteractiveOperateFragment();
        Bundle bundle = new Bundle();
        // A null or empty path leaves the key out, so onViewCreated loads no picture.
        if (!TextUtils.isEmpty(bmpPath)) {
            bundle.putString("com.quanelia.youshi.fragment.OperatePicFragment.EXTRA_BMPPATH", bmpPath);
        }
        interactiveOprateFragment.setArguments(bundle);
        return interactiveOprateFragment;
    }


    /**
     * Builds today's year-month-day string in the GMT+8 zone, without zero padding. Time.month is
     * zero-based, so month index 2 is printed as 3. UploadTask uses this string as the upload
     * directory name.
     */
    public static String getDateString() {
        Time time = new Time("GMT+8");
        time.setToNow();
        int year = time.year;
        int month = time.month;
        int day = time.monthDay;
        return String.format(Locale.CHINA, "%d-%d-%d", year, month + 1, day);
    }

    public void startRecording() {
        if (recordView != null) {
            recordView.startRecording();
        }
    }

    public void setDrawingType(DrawingType type) {
        if (recordView != null) {
            recordView.setDrawingType(type);
        }
    }

    public void stopRecording() {
        if (recordView != null) {
            recordView.stopRecording();
        }
    }

    public void loadPicture(String bmpPath) {
        if (recordView != null) {
            // Decodes the whole file at full size on the calling thread, with no sampling options.
            Bitmap bitmap = BitmapFactory.decodeFile(bmpPath);
            recordView.insertImage(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                getFragmentManager().popBackStack();
                break;
            case R.id.save_btn:
                // A tap while a task is still running only shows the uploading toast. It does not
                // start a second upload.
                if (uploadTask == null) {
                    uploadTask = new UploadTask(this);
                    uploadTask.execute();
                } else {
                    Toast.makeText(getActivity(), R.string.action_uploading, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_oprate_white_board, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interactive_opreate, container, false);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        saveButton = (Button) view.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
        recordView = (MicroClassRecordView) view.findViewById(R.id.microRecordView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Runs here rather than in onCreateView because recordView has been assigned by then.
            if (bundle.containsKey("com.quanelia.youshi.fragment.OperatePicFragment.EXTRA_BMPPATH")) {
                loadPicture(bundle.getString("com.quanelia.youshi.fragment.OperatePicFragment.EXTRA_BMPPATH"));
            }
        }
        // Only this host makes the view take the colour, width and drawing type set on the
        // activity's pagesView. Under any other activity the view keeps its own settings.
        if (getActivity() instanceof InteractiveClassActivity) {
            InteractiveClassActivity activity = (InteractiveClassActivity) getActivity();
            recordView.setPaintColor(activity.pagesView.paintColor);
            recordView.setPaintWidth(activity.pagesView.paintWidth);
            recordView.setDrawingType(activity.pagesView.paintType);
        }
    }
}

/*
 * Shows a photo, read from a file path, as the background of a MicroClassRecordView for drawing
 * over, with pen-size and pen-colour grids, three format previews, a threshold seek bar and a save
 * action. onViewCreated decodes the file, fills the grids, and cuts a centred crop of up to 45dp
 * on each side. It shows that crop as is, through GRAY, and through WB on three text views.
 * Clicking a preview other than the selected one starts a FormatConvertTask only while convertTask
 * is null. The save menu item runs SaveBitmapTask.
 */
package com.velbetor.only.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;
import com.quanelia.zenolib.util.DisplayUtils;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照修改图片色彩组件
 */
public class PicEditColorChangeFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * View id of the selected preview. It starts as grayTV's id, the view showing the unconverted
     * crop, and a click on the same id is ignored.
     */
    int selectedFormatId;
    Bitmap sourceBitmap;
    MicroClassRecordView imageView;
    SeekBar thresholdBar;
    /**
     * onClick starts a conversion only while this is null.
     */
    AsyncTask convertTask;
    GridView penSizeGrid, penColorGrid;
    File imageFile;
    /**
     * Holds the centred crop, at most 45dp each way, from which the three previews are made.
     */
    private Bitmap scaledBitmap;

    /**
     * Uses a threshold of 300 on the sum of R, G and B, which only the WB format reads.
     */
    final Bitmap convertFormat(Bitmap bitmap, FormatType format) {
        return convertFormat(bitmap, format, 300);
    }

    /**
     * Maps every pixel to a gray level and writes the results into an ARGB_8888 copy. WB compares
     * R+G+B with colorFlag: a pixel (120,100,90) sums to 310, at least 300, so it becomes 255,
     * while (100,100,90) sums to 290 and becomes 0. Otherwise the gray is the largest channel, so
     * (200,50,30) becomes 200. A gray of 255 gets alpha 0, so white results are transparent.
     */
    final Bitmap convertFormat(Bitmap bitmap, FormatType format, int colorFlag) {
        IntBuffer pixels, data;
        // Each buffer holds one int per pixel, so a 100×80 bitmap needs 8000 ints in each.
        pixels = IntBuffer.allocate(bitmap.getWidth() * bitmap.getHeight());
        data = IntBuffer.allocate(bitmap.getWidth() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(pixels);
        // flip sets the limit to the number of ints written and moves the position back to 0, so
        // the loop reads from the start.
        pixels.flip();
        while (pixels.position() < pixels.limit()) {
            int color = pixels.get();
            int gray = 0;
            if (format == FormatType.WB) {
                gray = Color.red(color) + Color.green(color) + Color.blue(color) >= colorFlag ? 255 : 0;
            } else {
                gray = Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color)));
            }
            int a = 255;
            if (gray == 255) {
                a = 0;
            }

            data.put(Color.argb(a, gray, gray, gray));
        }
        // Rewinds the output the same way, so copyPixelsFromBuffer reads every converted pixel.
        data.flip();
        Bitmap bmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bmap.copyPixelsFromBuffer(data);
        return bmap;
    }

    /**
     * The path travels in the arguments under filepath, which onViewCreated reads back.
     */
    public static PicEditColorChangeFragment newInstance(String path) {
        PicEditColorChangeFragment fragment = new PicEditColorChangeFragment();
        Bundle args = new Bundle();
        args.putString("filepath", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {

        if (selectedFormatId != v.getId() && convertTask == null) {
            convertTask = new FormatConvertTask(this, v).execute();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Added in code with R.id.action_save, so onOptionsItemSelected can match it.
        MenuItem saveItem = menu.add(0, R.id.action_save, 0, R.string.ok);
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        saveItem.setIcon(R.drawable.ic_action_navigation_accept);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu runs for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_picedit_colorchange, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
        // The two grids hold different item types. Size items are unboxed to int, while colour
        // items are strings passed to Color.parseColor, which throws IllegalArgumentException on a
        // malformed colour.
        if (gridView == penSizeGrid) {//画笔尺寸
            imageView.setPaintWidth((int) gridView.getAdapter().getItem(position));
        } else {//画笔颜色
            imageView.setPaintColor(Color.parseColor((String) gridView.getAdapter().getItem(position)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handle = true;
        if (menuItem.getItemId() == R.id.action_save) {
            // Returns true to mark the save item as handled. Any other item goes to the default
            // handling.
            new SaveBitmapTask(this).execute();
        } else {
            handle = super.onOptionsItemSelected(menuItem);
        }

        return handle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageFile = new File(getArguments().getString("filepath"));
        imageView = (MicroClassRecordView) view.findViewById(R.id.src_imageView);
        TextView grayTV = (TextView) view.findViewById(R.id.tv);
        TextView normalTV = (TextView) view.findViewById(R.id.tv1);
        TextView formatTV = (TextView) view.findViewById(R.id.tv2);
        penSizeGrid = (GridView) view.findViewById(R.id.pensizeGridview);
        penColorGrid = (GridView) view.findViewById(R.id.pencolorGridview);
        penSizeGrid.setOnItemClickListener(this);
        penColorGrid.setOnItemClickListener(this);
        view.findViewById(R.id.replyBtn).setOnClickListener(new StopRecordClickListener(this));
        List<Integer> penSizeList = new ArrayList<>();
        int[] penSizes = getResources().getIntArray(R.array.penSizeArray);
        for (int i = 0; i < penSizes.length; i++) {
            penSizeList.add(penSizes[i]);
        }
        PenSizeAdapter sizeAdapter =
                new PenSizeAdapter(this, getActivity(), penSizeList, R.layout.simple_autoimageview);

        //默认选择的画笔粗细
        int selectPenSize = 1;
        penSizeGrid.setAdapter(sizeAdapter);
        // Checks the pen size at index 1, the second entry, as the default.
        penSizeGrid.setItemChecked(selectPenSize, true);
        PenColorAdapter penColorAdapter = new PenColorAdapter(getActivity());
        penColorGrid.setAdapter(penColorAdapter);
        penColorGrid.setColumnWidth((int) DisplayUtils.dpToPx(getActivity(), 50));
        // Checks every colour entry equal to #000000, ignoring case, so black starts out selected.
        for (int i = 0; i < penColorAdapter.getCount(); i++) {
            if ("#000000".equalsIgnoreCase(penColorAdapter.getColor(i))) {
                penColorGrid.setItemChecked(i, true);
            }
        }
        thresholdBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // If the file is missing, no bitmap, previews, click listeners or seek-bar listener are
        // set up.
        if (imageFile.exists()) {
            sourceBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imageView.setBackImage(sourceBitmap);
            int clipWidth = (int) DisplayUtils.dpToPx(getActivity(), 45);
            int clipHeight = (int) DisplayUtils.dpToPx(getActivity(), 45);
            int x = 0, y = 0;
            // For example, a 1000×600 image with a 90px clip gives x = 500 - 45 = 455 and y = 300
            // - 45 = 255. A side no larger than the clip keeps offset 0 and shrinks the clip to
            // the image size.
            if (sourceBitmap.getWidth() > clipWidth) {
                x = sourceBitmap.getWidth() / 2 - clipWidth / 2;
            } else {
                clipWidth = sourceBitmap.getWidth();
            }
            if (sourceBitmap.getHeight() > clipHeight) {
                y = sourceBitmap.getHeight() / 2 - clipHeight / 2;
            } else {
                clipHeight = sourceBitmap.getHeight();
            }

            scaledBitmap = Bitmap.createBitmap(sourceBitmap, x, y, clipWidth, clipHeight);
            BitmapDrawable grayDraw = new BitmapDrawable(scaledBitmap);
            BitmapDrawable bAndwDraw = new BitmapDrawable(convertFormat(scaledBitmap, FormatType.GRAY));
            BitmapDrawable formatDraw = new BitmapDrawable(convertFormat(scaledBitmap, FormatType.WB));
            // Explicit bounds are needed because setCompoundDrawables uses each drawable's bounds
            // as given.
            grayDraw.setBounds(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            bAndwDraw.setBounds(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            formatDraw.setBounds(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            grayTV.setCompoundDrawables(null, grayDraw, null, null);
            normalTV.setCompoundDrawables(null, bAndwDraw, null, null);
            formatTV.setCompoundDrawables(null, formatDraw, null, null);
            grayTV.setOnClickListener(this);
            normalTV.setOnClickListener(this);
            formatTV.setOnClickListener(this);
            // The unconverted crop starts out selected, matching selectedFormatId below.
            grayTV.setSelected(true);
            selectedFormatId = grayTV.getId();
            thresholdBar.setOnSeekBarChangeListener(new BackImageSeekListener(this));
        }

    }

    /**
     * GRAY keeps the brightest channel, and WB applies a threshold to the channel sum.
     */
    enum FormatType {
        GRAY, WB
    }
}

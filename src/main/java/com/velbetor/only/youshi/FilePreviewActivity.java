/*
 * Previews a file attached to a chat message and opens it in another app. onSetupViews looks up
 * the message by the UUID extra, parses it, and, for a file entry, shows the file name and
 * resolves fileUri. A file: URL is used directly, an http: URL is taken from the cache only if its
 * hash matches the message's md5, and otherwise the file is downloaded. The open button stays
 * disabled during the download, and FileDownloadCallback gets the dialog, file entry and button.
 * onClick starts a view intent for fileUri with a MIME type taken from its extension.
 */
package com.velbetor.only.youshi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.lib.message.struct_v3.FileMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.util.FileHasher;
import com.quanelia.zenolib.util.HttpCache;

import org.apache.commons.io.FilenameUtils;

public class FilePreviewActivity extends BaseActivity implements View.OnClickListener {
    private HttpCache httpCache;
    /**
     * Stays null unless a file: URL or a matching cached copy is found here, or it is set
     * elsewhere, for example for https URLs or other entries.
     */
    Uri fileUri;

    public static Intent newIntent(Context context, String messageUUID) {
        Intent intent = new Intent(context, FilePreviewActivity.class);
        intent.putExtra("EXTRA_MESSAGE_UUID", messageUUID);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_preview;
    }

    @Override
    protected void onSetupViews() {
        super.onSetupViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new FilePreviewCloseListener(this));
        httpCache = new HttpCache(this);

        Button openFileBtn = (Button) findViewById(R.id.openFileBtn);
        openFileBtn.setOnClickListener(this);

        ImageView fileIcon = (ImageView) findViewById(R.id.file_icon);
        // Tints the file icon opaque black.
        fileIcon.setColorFilter(0xFF000000);
        TextView fileName = (TextView) findViewById(R.id.file_name);

        String messageUUID = getIntent().getStringExtra("EXTRA_MESSAGE_UUID");
        // Matches the message on its guid column; a missing extra is queried as the string "null".
        Cursor allMessagesCursor = getContentResolver().query(MessageTable.CONTENT_URI, null, "guid=?", new String[]{String.valueOf(messageUUID)}, null);
        if (allMessagesCursor != null) {
            if (allMessagesCursor.moveToFirst()) {
                int idx = allMessagesCursor.getColumnIndex("message");
                String origMsgString = allMessagesCursor.getString(idx);

                FormatMessage msg = new FormatMessage();
                msg.parse(origMsgString);
                // Non-file entries leave the name empty and the button as the layout defines it.
                if (msg.getEntry().type == FormatMessage.MessageEntryType.file) {
                    final FileMessage file = (FileMessage)msg.getEntry();

                    try {
                        if ("file".equals(Uri.parse(file.url).getScheme())) {
                            openFileBtn.setEnabled(true);
                            openFileBtn.setTextColor(0xFF000000);
                            fileUri = Uri.parse(file.url);
                        }
                        else if ("http".equals(Uri.parse(file.url).getScheme())) {
                            // A cached copy is used only when it exists and its hash equals the
                            // message's md5; otherwise the file is downloaded again.
                            if (httpCache.isCached(file.fileName) && file.md5.equals(FileHasher.computeHash(httpCache.getFile(file.fileName)))) {
                                openFileBtn.setEnabled(true);
                                openFileBtn.setTextColor(0xFF000000);
                                fileUri = Uri.fromFile(httpCache.getFile(file.fileName));
                            } else {
                                final ProgressDialog progressDialog = new ProgressDialog(this);
                                progressDialog.setCanceledOnTouchOutside(false);
                                openFileBtn.setEnabled(false);
                                openFileBtn.setTextColor(0xFF888888);
                                // Removes ":21" from "service.example:21" in the URL before
                                // downloading; the cache key is the file name.
                                httpCache.download(file.fileName,file.url.replace("service.example:21","service.example"), new FileDownloadCallback(this, progressDialog, file, openFileBtn));
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    fileName.setText(file.fileName);
                }
            }
            // Closes the cursor whether or not a row matched.
            allMessagesCursor.close();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            String filename = fileUri.toString();
            // The MIME type comes from the extension. For example, "report.pdf" gives "pdf" and
            // then "application/pdf". An unknown extension gives a null type.
            String extension = FilenameUtils.getExtension(filename);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

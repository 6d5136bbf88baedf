/*
 * Runs one conversation screen. onCreate reads the account and target from arguments, onCreateView
 * builds the toolbar, input helper and reversed message list, and onViewCreated starts the
 * loaders. handleLoadedCursor routes each result: messages go to the ChatAdapter and are marked
 * read, the contact or group row sets the title, online flag and mute state, and the newest group
 * notice fills the notice bar. Text, voice, pictures, files and micro classes are all sent through
 * MessageSender with selfId, dstId and isGroup, and taps on messages open players, previews, the
 * photo browser or a per-type menu.
 */
package com.velbetor.only.youshi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetor.only.youshi.FilePreviewActivity;
import com.velbetor.only.youshi.MicroClassPlayerActivity;
import com.velbetor.only.youshi.MicroClassRecordActivity;
import com.velbetor.only.youshi.PhotoBrowserActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.ChatAdapter;
import com.velbetor.only.youshi.adapter.ChatItemListener;
import com.velbetor.only.youshi.adapter.ChatViewHolder;
import com.velbetor.only.youshi.util.FileDecoder;
import com.velbetor.only.youshi.util.FileUtils;
import com.velbetor.only.youshi.util.SpeechReader;
import com.velbetor.only.youshi.view.ChatVoiceImageView;
import com.velbetor.only.youshi.widget.ChatHelperLayout;
import com.velbetor.only.youshi.widget.ChatHelperCallback;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.ImageMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassMessage;
import com.velbetor.youshi.lib.message.struct_v3.SystemHandler;
import com.velbetor.youshi.lib.message.struct_v3.SystemNotice;
import com.velbetor.youshi.lib.message.struct_v3.VoiceMessage;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.service.message.MessageSender;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.zenolib.util.DiskCache;
import com.quanelia.zenolib.util.FileDownloadTask;
import com.quanelia.zenolib.util.HttpCache;
import com.quanelia.zenolib.util.UrlUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * Chat screen for one contact or one group, chosen by the factory arguments. Loader 0 feeds the
 * message list, loader 1 the title and mute state, and loader 2 the latest group notice. Voice
 * playback state is static, so only one clip plays across all instances.
 */
public class MessageListFragment extends Fragment
        implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, ChatItemListener,
        com.kbeanie.imagechooser.api.ImageChooserListener {

    /**
     * 正在播放的语音的view
     */
    static ChatVoiceImageView playingVoiceView = null;

    /**
     * The listener holds this fragment and reads selfId, dstId, isGroup and account from it when
     * sending, so those must be set before any selection arrives.
     */
    private ChatHelperCallback chatListener = new ChatHelperListener(this);

    /**
     * The fragment must be built through this or newGroupInstance. onCreate reads both argument
     * keys and fails if getArguments() is null.
     */
    public static MessageListFragment newPersonalInstance(int contactId) {
        MessageListFragment fragment =  new MessageListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_DST_ID", contactId);
        // false makes dstId a contact id in every query and send, and loader 2 is never started.
        bundle.putBoolean("EXTRA_IS_GROUP", false);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static MessageListFragment newGroupInstance(int groupId) {
        MessageListFragment fragment =  new MessageListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_DST_ID", groupId);
        // true makes dstId a group id, enables the notice loader and tells the input helper it is
        // a group.
        bundle.putBoolean("EXTRA_IS_GROUP", true);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set only by loader 1 in a contact chat; in a group it stays false, so the interactive-class
     * item always shows the not-online toast there.
     */
    boolean online = false;
    /**
     * 正在播放的语音的播放器
     */

    public static MediaPlayer voicePlayer = null;
    /**
     * 创建群聊的用户
     */
    private String creator;

    /**
     * Holds only the most recent voice download; each new download replaces the reference.
     */
    public static FileDownloadTask httpRequest = null;

    /**
     * Voice files are cached by message guid. A cached file is played at once; otherwise it is
     * downloaded to that same cache path and VoiceDownloadCallback takes over.
     */
    static void playVoice(final ChatVoiceImageView voiceView, final String voiceGuid, final String remoteUrl) {
        // The cache key is the message guid, so a clip already fetched is played from disk without
        // downloading it again.
        DiskCache diskCache = DiskCache.getInstance(voiceView.getContext());
        if (diskCache.getFile(voiceGuid) != null) {
            //如果这个文件存在则直接播放
            togglePlayback(diskCache.getFile(voiceGuid), voiceView);
        } else {
            //否则先下载后再播放
            httpRequest = HttpCache.getInstance(voiceView.getContext())
                    .download(remoteUrl, new File(diskCache.getFilePath(voiceGuid)), new VoiceDownloadCallback(voiceView));
        }
    }

    /**
     * Acts as a toggle. If any clip is playing, even from another message, this tap only stops it
     * and does not start the new one.
     */
    static void togglePlayback(File file, ChatVoiceImageView voiceView) {
        try {
            if (voicePlayer != null && voicePlayer.isPlaying()) {
                voicePlayer.stop();
                voicePlayer.release();
                voicePlayer = null;
                // playingVoiceView is non-null here, because it is always assigned before a player
                // is created.
                playingVoiceView.stopAnimation();
            } else {
                // Assigned before the player is created so the catch block can stop this view's
                // animation if setup fails.
                playingVoiceView = voiceView;
                voicePlayer = new MediaPlayer();
                FileInputStream fs = new FileInputStream(file);
                voicePlayer.setDataSource(fs.getFD());
                // prepare is synchronous, so reading the file and setting up playback run on the
                // calling thread.
                voicePlayer.prepare();
                voicePlayer.start();

                // The animation starts only after playback has begun, so a failed prepare or start
                // never starts it.
                voiceView.startAnimation();

                voicePlayer.setOnCompletionListener(new PlaybackCompletionListener());
            }
        } catch (Exception e) {
            // On any failure the static player is dropped so the next tap takes the start branch
            // again.
            e.printStackTrace();
            voicePlayer = null;
            playingVoiceView.stopAnimation();
        }
    }

    private Toolbar toolbar;
    /**
     * Set in onCreate from the arguments; chooses the query tables, the message type of every send
     * and the input helper's mode.
     */
    boolean isGroup;

    /**
     * The signed-in account, read once in onCreate; its name and email go with every send.
     */
    ZenoAccount account;

    private com.kbeanie.imagechooser.api.ImageChooserManager imageChooser;

    /**
     * selfId is the signed-in user's id and filters every query by belong; dstId is the contact or
     * group id from the arguments.
     */
    int selfId;
    int dstId;
    /**
     * A new chooser is built on each call with the given request code (REQUEST_PICK_PICTURE or
     * REQUEST_CAPTURE_PICTURE). onActivityResult routes those same codes back to it.
     */
    private void startImageChooser(int chooserType) {
        imageChooser = new com.kbeanie.imagechooser.api.ImageChooserManager(this, chooserType);
        imageChooser.setImageChooserListener(this);
        try{
            // A failure to launch the chooser is only logged, and the user sees no message.
            imageChooser.choose();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private ChatAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_list, container,false);

        // Looked up once here; the loader 2 results show or hide it.
        notifyLayout = rootView.findViewById(R.id.notifyLayout);

        chatHelper = (ChatHelperLayout) rootView.findViewById(R.id.chatHelperLayout);
        // isGroup is already set here because onCreate runs before onCreateView.
        chatHelper.setIsGroup(isGroup);
        chatHelper.setChatCallBack(chatListener);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        // The back arrow goes through the activity's onBackPressed, while backImage in onClick
        // finishes the activity directly.
        toolbar.setNavigationOnClickListener(new MessageListBackClickListener(this));

        //菜单
        toolbar.inflateMenu(R.menu.chat_msg_menu);

        // The layout is reversed, so position 0 sits at the bottom. With loader 0 sorted by
        // messageTime desc, the newest message is drawn last at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts without a cursor until loader 0 delivers.
        recyclerView.setAdapter(adapter = new ChatAdapter(getContext(), this));
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Only backImage reacts; every other view id is ignored.
        switch (view.getId()) {
            case R.id.backImage:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = AccountStore.create(getContext()).getLoginInfo();
        // The account's user id must be a decimal integer string, or Integer.valueOf throws.
        selfId = Integer.valueOf(account.getUserId());

        // Missing keys read as false and 0, which would make this a contact chat with target 0.
        isGroup = getArguments().getBoolean("EXTRA_IS_GROUP");
        dstId = getArguments().getInt("EXTRA_DST_ID");

        // The thread gives ttsHandler a looper off the main thread.
        HandlerThread ttsThread = new HandlerThread("tts");
        ttsThread.start();
        // The handler's thread runs until onDestroy quits its looper.
        ttsHandler = new Handler(ttsThread.getLooper());

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // restartLoader drops any loader with the same id, so the queries are rebuilt with the
        // current selfId and dstId.
        getLoaderManager().restartLoader(0, null, this);
        getLoaderManager().restartLoader(1, null, this);
        // Group notices exist only for groups, so loader 2 is never started for a contact chat.
        if(isGroup)
            getLoaderManager().restartLoader(2, null, this);
    }

    Handler ttsHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the thread started in onCreate; each fragment instance starts
        // and ends its own.
        ttsHandler.getLooper().quit();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case 0:
                // Messages of this conversation only: owned by selfId, with the chat or group type
                // matching isGroup, and sent to dstId.
                loader = new CursorLoader(getActivity(), MessageTable.mergeMessagesUri,
                        null,
                        "belong=" + selfId + " and " +
                                "messageType=" + (isGroup? MessageType.group.ordinal(): MessageType.chat.ordinal()) +
                                " and " +
                                "goalId=" + dstId,
                        null, "messageTime desc");
                break;
            case 1:
                // At most one row is expected, the group or contact whose _id is dstId.
                loader = new CursorLoader(getActivity(),
                        isGroup ? GroupTable.groupsUri: ContactTable.contactsUri,
                        null,
                        "_id=" + dstId + " and "
                                + "belong=" + selfId, null, null);
                break;
            case 2:
                // "limit 1" rides on the sort order string, so only the newest groupNotify row for
                // this group is returned.
                loader = new CursorLoader(getActivity(),
                        MessageTable.messagesUri,
                        null,
                        "belong=" + selfId + " and " +
                                "messageType=" + MessageType.groupNotify.ordinal() +
                                " and " +
                                "goalId=" + dstId,
                        null, "messageTime desc limit 1");
                break;
        }
        // Any id other than 0, 1 or 2 returns null.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks interface hands over an Object; every loader here is a
        // CursorLoader, so the cast holds.
        handleLoadedCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Only loader 0's cursor is kept by the adapter. The others are read only inside
        // handleLoadedCursor.
        switch(loader.getId()){
            case 0:
                // Clears the list before loader 0's cursor is closed, so the adapter never reads a
                // closed cursor.
                adapter.swapCursor(null);
                break;
            default:
                break;
        }
    }

    /**
     * Called from onLoadFinished; for loaders 1 and 2 the cursor may be null, and each case
     * handles that.
     */
    public void handleLoadedCursor(Loader loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0:
                // The adapter keeps this cursor until onLoaderReset swaps in null.
                adapter.swapCursor(cursor);

                // Only messageStatus is written; other columns of the matched rows stay as they
                // were.
                ContentValues values = new ContentValues();
                values.put("messageStatus", MessageTable.Status.read.ordinal());
                SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
                // Unread rows are marked read directly in SQLite, bypassing the provider, so
                // observers are notified by hand below.
                int affectedRows = db.update("messages",
                        values,
                        "belong=" + selfId + " and " +
                                "goalId=" + dstId + " and " +
                                "messageStatus=" + MessageTable.Status.unRead.ordinal(),
                        null);
                // The guard stops a reload loop. The notify reloads loader 0, which runs this
                // update again; it then changes 0 rows and sends no further notify.
                if (affectedRows > 0) {
                    // Notes and messages, in both plain and merged form, are notified so every
                    // list built on those URIs reloads with the new read state.
                    getContext().getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
                    getContext().getContentResolver().notifyChange(NotesTable.notesUri, null);
                    getContext().getContentResolver().notifyChange(MessageTable.mergeMessagesUri, null);
                    getContext().getContentResolver().notifyChange(MessageTable.messagesUri, null);
                }
                break;
            case 1:
                // If the cursor is null, the title is set to an empty string and the subtitle is
                // left as it was.
                String dstName = "";
                String subTitle = "";
                if (cursor != null) {

                    if (!isGroup) {
                        // A contact row exists: the title, status line and online flag all come
                        // from it.
                        if (cursor.moveToFirst()) {
                            // The column read here is isOnline. online is true only when it and
                            // contactStatus are both greater than 0, and it gates the
                            // interactive-class item.
                            boolean isFriend = cursor.getInt(cursor.getColumnIndex("isOnline")) > 0;
                            int contactStatus = cursor.getInt(cursor.getColumnIndex("contactStatus"));

                            dstName = cursor.getString(cursor.getColumnIndex("displayName"));
                            subTitle = cursor.getString(cursor.getColumnIndex("personMessage"));
                            // Example: isOnline 1 with contactStatus 2 gives true; isOnline 1 with
                            // contactStatus 0 gives false, and so does isOnline 0.
                            online = (!isFriend || contactStatus <= 0) ? false : true;
                        } else {
                            //判断为陌生人
                            Cursor messageCursor = getContext().getContentResolver().query(MessageTable.messagesUri,
                                    null,
                                    "fromId=" + dstId + " and " + "messageType=" + MessageType.chat.ordinal(),
                                    null,
                                    "messageTime desc LIMIT 1");
                            // No contact row exists, so the name is taken from the text entry of
                            // the newest chat message from dstId.
                            if (messageCursor != null) {
                                if (messageCursor.moveToFirst()) {
                                    // The message column holds a serialized FormatMessage, which
                                    // parse turns back into an entry.
                                    String strMessage = messageCursor.getString(messageCursor.getColumnIndex("message"));
                                    FormatMessage formatMessage = new FormatMessage();
                                    formatMessage.parse(strMessage);
                                    dstName = formatMessage.getEntry().content;
                                } else
                                    dstName = "";
                                // Closed whether or not a row was found.
                                messageCursor.close();
                            }
                            // No message, or empty text, falls back to the generic unknown-name
                            // string.
                            if (TextUtils.isEmpty(dstName)) {
                                dstName = getString(R.string.unknowName);
                                subTitle = "";
                            }
                        }

                    } else {
                        // With no group row, the title stays empty and the input helper keeps
                        // whatever visibility it had.
                        if (cursor.moveToFirst()) {
                            // flag 1 mutes the group for everyone except the creator and members
                            // whose role is 1.
                            int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                            dstName = cursor.getString(cursor.getColumnIndex("name"));
                            subTitle = cursor.getString(cursor.getColumnIndex("description"));
                            //用户id
                            creator = cursor.getString(cursor.getColumnIndex("creator"));

                            //判断加禁言
                            if (flag == 1) {
                                //管理员标记位
                                boolean isManager = TextUtils.equals(creator, account.getUserId());
                                // Finds the user's own member row in this group, where the
                                // member's _id is the user id.
                                Cursor c = getContext().getContentResolver().query(GroupUserTable.groupUsersUri, null,
                                        "belong=" + account.getUserId() +
                                                " and " + "groupId=" + dstId + " and " +
                                                "_id=" + account.getUserId(), null, null);
                                if (c != null) {
                                    // OR-ed with the creator check, so either condition keeps the
                                    // input visible.
                                    isManager |= (c.moveToFirst() && c.getInt(c.getColumnIndex("role")) == 1);

                                    c.close();
                                }

                                // Ordinary members of a muted group lose the input helper and see
                                // the mute label instead.
                                if (!isManager) {
                                    chatHelper.setVisibility(View.GONE);
                                    getView().findViewById(R.id.jinYanText).setVisibility(View.VISIBLE);
                                } else {
                                    chatHelper.setVisibility(View.VISIBLE);
                                    getView().findViewById(R.id.jinYanText).setVisibility(View.GONE);
                                }
                            } else {
                                // Any flag other than 1 brings back the input helper, undoing an
                                // earlier mute when the row changes.
                                chatHelper.setVisibility(View.VISIBLE);
                                getView().findViewById(R.id.jinYanText).setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // The title is always set, to an empty string if there was no cursor or no row.
                toolbar.setTitle(dstName);
                // An empty subtitle leaves any subtitle from an earlier load in place.
                if (!TextUtils.isEmpty(subTitle))
                    toolbar.setSubtitle(subTitle);
                // A new menu listener is attached on every loader 1 result.
                toolbar.setOnMenuItemClickListener(new InfoMenuItemListener(this));
                break;
            case 2:
                // Hidden first, so it stays hidden when there is no row or the message does not
                // parse to a SystemNotice.
                notifyLayout.setVisibility(View.GONE);
                if (cursor != null && cursor.moveToFirst()) {
                    // The guid identifies which notice the close button marks as processed.
                    String guid = cursor.getString(cursor.getColumnIndex("guid"));
                    // Only 1 counts as processed; any other value keeps the notice visible.
                    boolean hasProcessed = cursor.getInt(cursor.getColumnIndex("hasProcessed")) == 1 ? true : false;
                    String message = cursor.getString(cursor.getColumnIndex("message"));
                    SystemHandler systemHandler = new SystemHandler();
                    systemHandler.parse(message);

                    SystemNotice systemNotice = systemHandler.getSystem();
                    if (systemNotice != null) {
                        // A processed notice stays hidden but still gets its text and click
                        // listeners.
                        notifyLayout.setVisibility(hasProcessed ? View.GONE : View.VISIBLE);
                        TextView messageContent = (TextView) notifyLayout.findViewById(R.id.messageContent);
                        messageContent.setText(systemNotice.text);
                        // Tapping the bar itself goes to GroupNotifyClickListener, separately from
                        // the close button.
                        notifyLayout.setOnClickListener(new GroupNotifyClickListener(this));

                        ImageButton closeBtn = (ImageButton) notifyLayout.findViewById(R.id.closeBtn);
                        // The close button marks this notice's guid as processed.
                        closeBtn.setOnClickListener(new ProcessedClickListener(this, guid));
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onImageChosen(com.kbeanie.imagechooser.api.ChosenImage chosenImage) {
        // tempFile is what case REQUEST_EDIT in onActivityResult sends.
        tempFile = FileDecoder.decode(this, new File(chosenImage.getFilePathOriginal()), false);
    }

    /**
     * Chooser errors are ignored; nothing is shown or sent.
     */
    @Override
    public void onError(String s) {

    }

    /**
     * Hands back handling to the input helper and returns its answer to the caller.
     */
    public boolean isChatHelperOpen() {
        return chatHelper.handleBack();
    }

    private ChatHelperLayout chatHelper;
    File tempFile;

    SpeechReader helper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case com.kbeanie.imagechooser.api.ImageChooserManager.REQUEST_PICK_PICTURE:
                case com.kbeanie.imagechooser.api.ImageChooserManager.REQUEST_CAPTURE_PICTURE:
                    // The result goes back to the chooser built in startImageChooser, whose
                    // listener is this fragment.
                    imageChooser.submit(requestCode, data);
                    break;
                // Skipped when onImageChosen has not set tempFile or the file no longer exists.
                case FileDecoder.REQUEST_EDIT:
                    if (tempFile != null && tempFile.exists()) {
                        SendImageTask sendImageTask = new SendImageTask(this);
                        // The send runs on a background task that is given this fragment.
                        sendImageTask.execute();
                    }
                    break;
                // A result carrying a filepath extra is sent as a document; data without that
                // extra is ignored.
                case 1234:
                    //文件
                    if (data != null) {
                        if (data.hasExtra("filepath")) {
                            File selectedFile = new File(data.getStringExtra("filepath"));

                            MessageSender.sendDocumentFile(getContext(),

                                    account.getFullName(), account.getEmail(),

                                    isGroup ? MessageType.group : MessageType.chat,
                                    selfId,
                                    dstId,
                                    selectedFile);
                        }

                    }
                    break;
                // The result of the system chooser opened by sendFileItem; the returned URI is
                // turned into a file path before sending.
                case 2222:
                    //文件
                    Uri uri = data.getData();
                    // An empty path from FileUtils.getPath means nothing is sent.
                    String filePath = FileUtils.getPath(getActivity(), uri);
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        MessageSender.sendDocumentFile(getActivity(),
                                account.getFullName(), account.getEmail(),
                                isGroup ? MessageType.group : MessageType.chat,
                                selfId,
                                dstId,
                                file);
                    }
                    break;
                // 4324 is shared by the recorder and the player opened in onItemClick. Any OK
                // result carrying EXTRA_MICRO_CLASS_PATH is sent as a micro class, whichever
                // activity returned it.
                case 4324:
                    //文件
                    if (data != null) {
                        if (data.hasExtra("EXTRA_MICRO_CLASS_PATH")) {
                            // The path from the extra is sent as a single-page micro class to this
                            // conversation.
                            File mp4Video = new File(data.getStringExtra("EXTRA_MICRO_CLASS_PATH"));

                            MessageSender.sendMicroClassFile(getActivity(),
                                    account.getFullName(), account.getEmail(),

                                    isGroup ? MessageType.group : MessageType.chat,
                                    selfId,
                                    dstId,
                                    mp4Video, FormatMessage.Mode.SinglePage);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, and holds the fragment explicitly. The fragment reference is read at the moment each
     * callback runs.
     */
    static class ChatHelperListener implements ChatHelperCallback {
        /**
         * Every send and activity start goes through this reference, using the fragment's current
         * account, ids and attached activity.
         */
        final MessageListFragment fragment;

        ChatHelperListener(MessageListFragment activity) {
            this.fragment = activity;
        }

        @Override
        public void onItemSelected(AdapterView parent, View view, int position, long id) {
            // The item id is compared with view ids, so the helper layout must report those ids as
            // the long id.
            switch ((int) id) {
                case R.id.choosePicItem:
                    // Picking a picture builds a new chooser with the pick request code; the
                    // result comes back through onActivityResult.
                    fragment.startImageChooser(com.kbeanie.imagechooser.api.ImageChooserManager.REQUEST_PICK_PICTURE);
                    break;
                case R.id.interActiveItem:
                    //互动课堂
                    if (!fragment.online) {
                        Toast.makeText(fragment.getContext(), R.string.is_not_online,
                                Toast.LENGTH_SHORT).show();
                        // Returns before any invite task starts.
                        return;
                    }

                    // Reached only when the contact counted as online in the last loader 1 result.
                    MeetingInviteTask inviteTask = new MeetingInviteTask(this);
                    // The task is given this listener rather than the fragment.
                    inviteTask.execute();
                    break;
                case R.id.microClassRecordItem:
                    Intent microClassIntent = MicroClassRecordActivity.createIntent(fragment.getActivity(), MicroClassRecordActivity.FLAG.CHATMESSAGE);
                    // Request code 4324 brings the recorded file back to onActivityResult, which
                    // sends it as a micro class.
                    fragment.startActivityForResult(microClassIntent, 4324);
                    break;
                case R.id.sendFileItem:
                    //发送文件
                    Intent intent = FileUtils.getFileChooserIntent();

                    // Without any app to handle the chooser, a toast is shown instead.
                    try {
                        // Request code 2222 sends the picked document through the matching
                        // onActivityResult case.
                        fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.desc_choose_file)), 2222);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_file_explore_info),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.takePicItem:
                    // Capture uses the same chooser path as picking, with the capture request
                    // code.
                    fragment.startImageChooser(com.kbeanie.imagechooser.api.ImageChooserManager.REQUEST_CAPTURE_PICTURE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onVoiceRecorded(File file, int seconds) {
            // Voice recording with its length in seconds, sent to the current conversation.
            MessageSender.sendVoiceFile(fragment.getActivity(),
                    fragment.account.getFullName(), fragment.account.getEmail(),
                    fragment.isGroup ? MessageType.group : MessageType.chat,
                    fragment.selfId,
                    fragment.dstId,
                    file, seconds);
        }

        @Override
        public void onTextSent(String text) {
            // The typed text is sent as a plain text message.
            MessageSender.sendTextMessage(fragment.getContext(),
                    fragment.account.getFullName(), fragment.account.getEmail(),
                    fragment.isGroup ? MessageType.group : MessageType.chat,
                    fragment.selfId,
                    fragment.dstId,
                    text);
        }
    }


    @Override
    public void onItemClick(ChatViewHolder viewHolder) {
        // Dispatches on the bound message's type; text and any unlisted type do nothing on a tap.
        switch (viewHolder.message.type) {
            //微课
            case microClass:
                MicroClassMessage microClassMessage = (MicroClassMessage) viewHolder.message;
                // Opens only single-page micro classes that have a video URL; other micro class
                // messages ignore the tap.
                if (!TextUtils.isEmpty(microClassMessage.weikeUrl) && microClassMessage.mode == FormatMessage.Mode.SinglePage) {
                    // The message uuid becomes the player's title and the sender becomes its
                    // description.
                    String title = microClassMessage.uuid;
                    String description = microClassMessage.from;
                    startActivityForResult(MicroClassPlayerActivity.createIntent(getContext(),
                            MicroClassPlayerActivity.FLAG.CHATWEIKE, null, Uri.parse(microClassMessage.weikeUrl), title, description), 4324);
                }
                break;
            //音频
            case voice:
                VoiceMessage voiceMessage = (VoiceMessage) viewHolder.message;
                // The holder's guid is the voice cache key, and the message's url is where the
                // clip is fetched from if it is not cached.
                playVoice(viewHolder.voiceImage, viewHolder.guid, voiceMessage.url);
                break;
            //文件
            case file:
                //打开文件
                Intent filePreviewIntent = FilePreviewActivity.newIntent(getContext(), viewHolder.guid);
                // The preview is opened by the message guid alone.
                startActivity(filePreviewIntent);
                break;
            //图片
            case image:
                // All messages to dstId of the tapped message's type, newest first, so photo order
                // matches the reversed list.
                Cursor c = getContext().getContentResolver().query(MessageTable.messagesUri,
                        new String[]{"guid", "message"},
                        "goalId=" + dstId + " and " + "messageType=" + viewHolder.messageType.ordinal(),
                        null,
                        "messageTime desc");


                SparseArray<String> photosArray = new SparseArray<>();
                // Stays 0 if the tapped guid is not among the collected images. Example: with
                // images A, B and C from newest to oldest, tapping B gives start 1.
                int start = 0;
                if (c != null) {
                    int index = 0;
                    // moveToNext from the starting position visits every row from the first.
                    while (c.moveToNext()) {
                        String imageGuid = c.getString(c.getColumnIndex("guid"));
                        String strMessage = c.getString(c.getColumnIndex("message"));

                        FormatMessage formatMessage = new FormatMessage();
                        formatMessage.parse(strMessage);

                        // Entries that are not images are skipped and get no index.
                        if (formatMessage.getEntry().type == FormatMessage.MessageEntryType.image) {
                            ImageMessage imageEntry = (ImageMessage) formatMessage.getEntry();
                            if (!TextUtils.isEmpty(imageEntry.url)) {

                                Uri uri = Uri.parse(imageEntry.url);
                                // Only http and https URLs are rewritten; local URIs pass through
                                // unchanged.
                                if (uri.getScheme().startsWith("http")) {
                                    imageEntry.url = UrlUtils.resolveImageUrl(imageEntry.url);
                                }

                                if (TextUtils.equals(imageGuid, viewHolder.guid)) {
                                    // start takes the index this image is about to get, so it
                                    // points at the tapped photo.
                                    start = index;
                                }

                                // Keys are dense, 0 to n-1, and only image entries with a
                                // non-empty url get an index.
                                photosArray.put(index++, imageEntry.url);
                            }
                        }
                    }

                    // The browser opens only when the query returned a cursor.
                    Intent intent = PhotoBrowserActivity.createIntent(getContext(), photosArray, start);
                    startActivity(intent);

                    // Closed only after the intent is built and the browser started.
                    c.close();
                }
                break;
            default:
                break;
        }
    }

    private View notifyLayout;

    @Override
    public boolean onItemLongClick(ChatViewHolder viewHolder) {
        // Images and text have their own menus; every other type gets the voice menu.
        int filePopupMenu;
        switch (viewHolder.message.type) {
            case image:
                filePopupMenu = R.array.chat_image_source_click_array;
                break;
            case text:
                filePopupMenu = R.array.chat_textclick_array;
                break;
            default:
                filePopupMenu = R.array.chat_voiceclick_array;
                break;
        }

        // The array chosen above supplies both the dialog items and the labels the listener
        // receives.
        String[] stringsArray = getContext().getResources().getStringArray(filePopupMenu);

        // The dialog items and stringsArray come from the same array resource, so a clicked
        // position indexes stringsArray directly.
        DialogInterface.OnClickListener listener = new ChatItemClickListener(this,
                stringsArray,
                viewHolder.guid,
                viewHolder.message);

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setItems(filePopupMenu, listener)
                .create();
        // The menu closes on a tap outside it as well as on back.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Returning true consumes the long click so no normal click follows.
        return true;
    }
}

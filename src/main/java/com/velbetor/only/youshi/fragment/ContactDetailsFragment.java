/*
 * Shows one contact's profile page. A cursor loader queries the contact table for the id from the
 * arguments and the logged-in account, and bindCursor fills the avatar, name, message and gender
 * rows from it. A Volley request then fetches the user's details from the server, either to
 * refresh a stored contact or to show one that has no local row. Avatar loading goes through
 * AvatarTarget, whose palette drives applyTheme for the toolbar, scrim, status bar and menu icon
 * colors. Menu items open a chat or an add-friend dialog, the FAB edits the custom nickname, and
 * tapping the avatar opens the full-size image.
 */
package com.velbetor.only.youshi.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.velbetor.only.youshi.MessageActivity;
import com.velbetor.only.youshi.PhotoBrowserActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.view.MessagePopLayout;
import com.velbetor.only.youshi.widget.InfoListItem;
import com.velbetor.only.youshi.widget.UserAvatarView;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.util.PaletteColors;
import com.velbetor.youshi.lib.util.RequestQueueManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.google.common.base.Objects;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.quanelia.zenolib.util.DisplayUtils;
import com.squareup.picasso.Picasso;

public class ContactDetailsFragment extends Fragment
        implements
        LoaderManager.LoaderCallbacks<Cursor>,
        Toolbar.OnMenuItemClickListener,
        View.OnClickListener {

    // 上层提供的参数
    // 联系人Id
    private final static String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";

    // 上层获得的数据
    String contactId;
    /**
     * Logged-in account, read in onViewCreated; the loader selection and web requests use its user
     * id, so it must be set before the loader starts.
     */
    ZenoAccount account;

    CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    /**
     * Package-private so AvatarTarget and FriendInfoResponseListener can set the avatar image and
     * badge state.
     */
    UserAvatarView avatarView;

    private View avatarBackView;
    InfoListItem fullNameItem;
    private InfoListItem nickNameItem;
    private InfoListItem messageItem;
    private InfoListItem genderItem;
    private FloatingActionButton fab;

    // 链接的值
    String originAvatarPath;

    // 显示的值
    CharSequence title = "";
    /**
     * Current custom nickname, used to prefill the edit dialog; it stays empty until bindContact
     * runs.
     */
    private CharSequence nickName = "";

    // 关系
    Boolean isFriend = null;

    // 主题色
    PaletteColors palette;

    /**
     * FriendInfoResponseListener clears this after a non-empty response, so later calls to
     * bindCursor do not request the details again.
     */
    boolean needsWebLoad = true;

    /**
     * The id is stored as a string because it is concatenated into the loader's selection and
     * passed on as a string; for example, 42 becomes "42".
     */
    public static ContactDetailsFragment newInstance(int contactId) {
        ContactDetailsFragment fragment = new ContactDetailsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTACT_ID, String.valueOf(contactId));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tints the toolbar icons, scrim, header and status bar from palette, or from white and the
     * accent color while palette is null. AvatarTarget calls it before and after each avatar load.
     * The toolbar, its menu and the header view must already exist, so it only works after
     * onCreateView.
     */
    final void applyTheme() {
        toolbar.setNavigationIcon(
                TintedBitmapDrawable
                        .createWithColor(getResources(),
                                R.drawable.back,
                                palette == null ? Color.WHITE : palette.titleColor));
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        collapsingToolbar.setContentScrimColor(
                palette == null ?
                        ContextCompat.getColor(getContext(), R.color.colorAccent) : palette.backgroundColor);
        collapsingToolbar.setCollapsedTitleTextColor(palette == null ? Color.WHITE : palette.titleColor);
        // The expanded title stays transparent. ContactAppBarOffsetListener sets the title text only
        // when fully collapsed.
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        avatarBackView.setBackgroundColor(
                palette == null ?
                        ContextCompat.getColor(getContext(), R.color.colorAccent) : palette.backgroundColor);
        // The status bar gets a darker shade of the same background color used for the scrim and
        // header; the window call exists only from Lollipop, so older versions keep their own
        // status bar color.
        int statusBarColor =
                MessagePopLayout.darkenColor(
                        palette == null ?
                                ContextCompat.getColor(getContext(), R.color.colorAccent) :
                                palette.backgroundColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(statusBarColor);
        }

        // Both menu icons get the same tint as the back arrow, so every toolbar icon matches the
        // collapsed title color.
        toolbar.getMenu().findItem(R.id.action_create_chat)
                .setIcon(
                        TintedBitmapDrawable
                                .createWithColor(getResources(),
                                        R.drawable.ic_action_communication_message,
                                        palette == null ? Color.WHITE : palette.titleColor));
        toolbar.getMenu().findItem(R.id.action_add_newfriend)
                .setIcon(
                        TintedBitmapDrawable
                                .createWithColor(getResources(),
                                        R.drawable.add,
                                        palette == null ? Color.WHITE : palette.titleColor));
    }

    private void saveNickName(String newNickName) {
        new UpdateNickNameTask(this, newNickName).execute();
    }

    // 更新自定义昵称
    void updateNickName(String newNickName) {
        saveNickName(newNickName);
    }

    // 用匹配到的联系人填充页面
    final void bindContact(String fullName,
                           String nickName,
                           String message,
                           String smallAvatarPath,
                           UserType userType,
                           boolean isMale) {
        // The title prefers the custom nickname and falls back to the full name when the nickname
        // is null or empty; for example, nickName "" and fullName "A" give the title "A".
        title = TextUtils.isEmpty(nickName) ? fullName : nickName;
        this.nickName = nickName;
        // The new AvatarTarget shows the portrait while loading or on error and recolors the page
        // once the bitmap arrives.
        Picasso.with(getActivity()).load(smallAvatarPath)
                .placeholder(R.drawable.portrait)
                .error(R.drawable.portrait)
                .into(new AvatarTarget(this));
        fullNameItem.setText(fullName);
        nickNameItem.setText(nickName);
        messageItem.setText(message);
        genderItem.setText(getString(isMale ? R.string.gender_man : R.string.gender_woman));

        // Only teacher and admin show the certification badge and normal hides it; any other
        // UserType value leaves the badge's visibility as it was.
        switch (userType) {
            case normal:
                avatarView.getUserTypeView().setVisibility(View.GONE);
                break;
            case teacher:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.setUserType(getString(R.string.certification_teacher));
                break;
            case admin:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.setUserType(getString(R.string.certification_admin));
                break;
        }
        // isFriend stays null until a cursor row or a web response sets it. Chat is offered only
        // when it is true and add-friend only when it is false, so while it is null both items are
        // hidden.
        toolbar.getMenu().findItem(R.id.action_create_chat).setVisible(
                isFriend != null && isFriend);
        toolbar.getMenu().findItem(R.id.action_add_newfriend).setVisible(
                isFriend == null || isFriend ? false : true);
    }

    // 填充页面
    public void bindCursor(Loader<Cursor> loader, Cursor data) {
        // A null cursor changes nothing; a cursor with no rows means the contact is not stored
        // locally and is fetched from the server instead.
        if (data != null) {
            if (data.moveToFirst()) {
                // With a local row the nickname can be edited, so its row and the FAB are shown,
                // with the FAB anchored to the app bar.
                nickNameItem.setVisibility(View.VISIBLE);
                CoordinatorLayout.LayoutParams layoutParams =
                        (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                layoutParams.setAnchorId(R.id.appbar);
                fab.setLayoutParams(layoutParams);
                fab.setVisibility(View.VISIBLE);
                avatarView.setUserTypeVisible(true);
                String fullName = data.getString(data.getColumnIndex("fullName"));
                String nickName = data.getString(data.getColumnIndex("nickName"));
                String message = data.getString(data.getColumnIndex("personMessage"));
                String smallAvatarPath =
                        data.getString(data.getColumnIndex("smallAvatarPath"));
                originAvatarPath =
                        data.getString(data.getColumnIndex("originAvatarPath"));
                int userType = data.getInt(data.getColumnIndex("contactType"));
                // Putting the "1" literal first means a null column counts as false rather than
                // failing.
                boolean isMale =
                        Objects.equal(
                                "1",
                                data.getString(data.getColumnIndex("gender")));
                isFriend = Objects.equal(
                        "1",
                        data.getString(data.getColumnIndex("isFriend")));
                UserType type = UserType.fromValue(userType);
                boolean isOnline = data.getInt(data.getColumnIndex("isOnline")) > 0;
                avatarView.setOnLine(isOnline);
                bindContact(fullName, nickName, message, smallAvatarPath, type, isMale);

                // This runs on each load until a non-empty response clears needsWebLoad. The
                // listener receives the local nickname, so the fetched data keeps the user's
                // custom one.
                if (needsWebLoad) {
                    // 从网络加载好友详细内容
                    Request request =
                            CommonWebClient.getUserInfoById(
                                    account.getUserId(),
                                    contactId,
                                    new FriendInfoResponseListener(this, nickName),
                                    null);
                    // Tagging with the class lets onStop cancel all of this fragment's requests in
                    // one call.
                    request.setTag(ContactDetailsFragment.class);
                    RequestQueueManager.getInstance(getContext()).addToRequestQueue(request);
                }
            } else {
                // Without a local row there is no nickname to edit, so the nickname row and the
                // FAB are hidden and the FAB's anchor is removed.
                nickNameItem.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams layoutParams =
                        (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                layoutParams.setAnchorId(View.NO_ID);
                fab.setLayoutParams(layoutParams);
                fab.setVisibility(View.GONE);
                // 本地没有该联系人，从网络加载其信息
                Request request =
                        CommonWebClient.getUserInfoById(
                                account.getUserId(),
                                contactId,
                                new FriendInfoListener(this),
                                null);
                request.setTag(ContactDetailsFragment.class);
                RequestQueueManager.getInstance(getContext()).addToRequestQueue(request);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens an edit dialog prefilled with the current nickname; OK passes the edited text
            // through NickNameDialogListener to updateNickName.
            case R.id.floating_action_button: {
                View view =
                        LayoutInflater.from(getActivity())
                                .inflate(R.layout.alert_dialog_addfriend, null);
                ((TextView) view.findViewById(R.id.textView1))
                        .setText(R.string.contactinfo_type_nickname);
                EditText input = (EditText) view.findViewById(R.id.add_friend_descEdit);
                input.setText(nickName);
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.edit_nick_name)
                        .setView(view)
                        .setPositiveButton(R.string.ok, new NickNameDialogListener(this, input))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            }
            case R.id.userAvatarView: {
                // The browser opens only when bindCursor or a web response has set a full-size
                // path; the single image is stored under key 1, the same value that is passed to
                // createIntent.
                if (!TextUtils.isEmpty(originAvatarPath)) {
                    SparseArray<String> array = new SparseArray<>(1);
                    array.put(1, originAvatarPath);
                    startActivity(
                            PhotoBrowserActivity
                                    .createIntent(getActivity(), array, 1));
                }
                break;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the one row with this _id that belongs to the logged-in user. Both values are
        // concatenated into the SQL, so contactId must be the numeric string set by newInstance.
        return new CursorLoader(getActivity(),
                ContactTable.CONTENT_URI,
                null,
                "belong=" + account.getUserId()
                        + " and _id=" + contactId,
                null,
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {

        // Only finds views and sets listeners; data binding waits for the loader started in
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_contact_details, parent, false);
        fullNameItem = (InfoListItem) view.findViewById(R.id.fullNameItem);
        nickNameItem = (InfoListItem) view.findViewById(R.id.nicNameItem);
        messageItem = (InfoListItem) view.findViewById(R.id.messageItem);
        genderItem = (InfoListItem) view.findViewById(R.id.genderItem);
        avatarBackView = view.findViewById(R.id.avatarBackImage);
        avatarView = (UserAvatarView) view.findViewById(R.id.userAvatarView);
        // The fragment handles both avatar and FAB clicks itself, telling them apart by view id in
        // onClick.
        avatarView.setOnClickListener(this);
        avatarView.getAvatarImageView().setBorderColor(Color.WHITE);
        avatarView.getAvatarImageView()
                .setBorderWidth((int) DisplayUtils.dpToPx(getContext(), 1.0F));
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The menu must be inflated here because applyTheme and bindContact look up its items by
        // id.
        toolbar.inflateMenu(R.menu.menu_contact_details);
        toolbar.setOnMenuItemClickListener(this);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(new ContactAppBarOffsetListener(this));
        fab = (FloatingActionButton) view.findViewById(R.id.floating_action_button);
        fab.setOnClickListener(this);
        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindCursor(loader, data);
    }

    /**
     * bindCursor does not keep the cursor, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // contactId is parsed back to an int for the chat intent, and finishing the activity
            // removes this page from the back stack.
            case R.id.action_create_chat: {
                // 开聊天页面
                startActivity(MessageActivity.newIntentByContactId(getActivity(),
                        Integer.parseInt(contactId)));
                getActivity().finish();
                return true;
            }
            case R.id.action_add_newfriend: {
                // 对方是个陌生人，点击这个按钮，弹出提示框，填写验证信息，然后发送加对方为好友的请求。
                View view =
                        LayoutInflater.from(getActivity())
                                .inflate(R.layout.alert_dialog_addfriend, null);
                EditText input = (EditText) view.findViewById(R.id.add_friend_descEdit);
                // The validation text is prefilled with the logged-in user's full name, and the
                // cursor is placed at its end for editing.
                ZenoAccount loginInfo =
                        AccountStore.create(getActivity()).getLoginInfo();
                input.setText(getString(R.string.add_friend_request_validation_base,
                        loginInfo.getFullName()));
                input.setSelection(input.length());
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.add_friend_request_title)
                        .setView(view)
                        .setPositiveButton(R.string.action_send,
                                new AddMessageDialogListener(this, loginInfo, input))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
            }
        }
        // Item ids not handled here return false, so other handlers may still process them.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every queued request tagged with this class, so Volley delivers no response to a
        // stopped fragment.
        RequestQueueManager.getInstance(getContext()).getRequestQueue().cancelAll(
                ContactDetailsFragment.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account must be read before initLoader, because onCreateLoader builds its selection
        // from the account's user id.
        account = AccountStore.create(getActivity()).getLoginInfo();
        // Without the argument no loader starts, and the page keeps its empty views.
        if (getArguments().containsKey(EXTRA_CONTACT_ID)) {
            contactId = getArguments().getString(EXTRA_CONTACT_ID);
            getLoaderManager().initLoader(0, null, this);
        }
    }
}

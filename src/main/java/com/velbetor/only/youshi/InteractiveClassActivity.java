/*
 * Runs one interactive class session for a meet id: onCreate checks the login, the id and a
 * one-hour block after a forced leave, then builds the views and has a PageSyncManager connect.
 * That manager calls back through the MeetListener methods here to add, select, update and remove
 * pages, to report members and messages, and to signal join, close and disconnect events. Drawing,
 * pen, chat and picture actions go the other way, through meetController. The shared field
 * currentType picks which tab strip is used and which board each send targets. meetInfo, set on
 * join, decides whether the PRIVATE-only behaviour applies.
 */
package com.velbetor.only.youshi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velbetor.only.youshi.adapter.ContactAdapter;
import com.velbetor.only.youshi.fragment.InteractiveOperateFragment;
import com.velbetor.only.youshi.util.FileDecoder;
import com.velbetor.only.youshi.widget.DiscussionAreaLayout;
import com.velbetor.only.youshi.widget.SendMessageCallback;
import com.velbetor.only.youshi.widget.InteractiveClassPageView;
import com.velbetor.only.youshi.widget.InteractiveClassPagesView;
import com.velbetor.only.youshi.widget.MicroClassPaintSetBar;
import com.velbetor.only.youshi.widget.PenChangeListener;
import com.velbetor.only.youshi.widget.ShapePageListener;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageContent;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.mmcu.session.BinaryDataSender;
import com.velbetor.youshi.lib.mmcu.session.MeetListener;
import com.velbetor.youshi.lib.mmcu.session.PageSyncManager;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.provider.table.MeetBlackListTable;
import com.velbetor.youshi.lib.request.angli.LinkTabEntry;
import com.velbetor.youshi.lib.request.angli.MainTab;
import com.velbetor.youshi.lib.request.angli.MainTabParser;
import com.velbetor.youshi.lib.request.angli.TabEntry;
import com.velbetor.youshi.lib.root.struct_v3.MeetingDetail;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;

/**
 * 互动课堂
 */
public class InteractiveClassActivity extends AppCompatActivity implements View.OnClickListener, SendMessageCallback,
        ShapePageListener, PenChangeListener, MeetListener, ImageChooserListener {

    private final static String TAG = InteractiveClassActivity.class.getSimpleName();

    /**
     * createIntent writes this intent extra key and onCreate reads it.
     */
    private static final String EXTRA_MEET_ID = "EXTRA_MEET_ID";

    /**
     * Holds one tab per DOC_SHARE page. Each tab's tag is the page id, and page selection and
     * removal look tabs up by that tag.
     */
    volatile TabLayout docShareTabLayout;

    /**
     * Holds the WHITE_BOARD pages, tagged the same way as docShareTabLayout.
     */
    volatile TabLayout whiteBoardTabLayout;
    private RecyclerView memberRecyclerView;
    Toolbar toolbar;
    NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public InteractiveClassPagesView pagesView;
    private ContactAdapter memberAdapter;
    MicroClassPaintSetBar paintSetBar;
    /**
     * Sets which board is active. Every send to meetController and every tab lookup uses it.
     * onTypeChanged sets it, and so does onMeetJoined for PRIVATE meetings.
     */
    BinaryData.BinaryType currentType;
    /**
     * Built in onCreate as a PageSyncManager with this activity as its listener; onDestroy closes
     * it.
     */
    BinaryDataSender meetController;

    private ImageButton addButton;

    /**
     * Comes from the intent extra. It stays 0 when the extra is missing, and any value at or below
     * 0 makes onCreate finish.
     */
    int meetId;
    /**
     * Parsed from the account's user id. It is the belong column in the block table and is
     * compared, through TcpConnection.extractId, with page owners.
     */
    private int userId;

    /**
     * Set by onMeetJoined and cleared by onConnectionBroken. While it is null, every PRIVATE check
     * fails and onDestroy skips the appraise page.
     */
    private MeetingDetail meetInfo;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver meetReceiver = new InteractiveClassReceiver(this);

    ProgressDialog progressDialog;

    /**
     * One dialog reused for every broken connection. Its isShowing check keeps repeat breaks from
     * reopening it.
     */
    private AlertDialog alertDialog;

    /**
     * Replaced on each chooseImage call. onActivityResult hands gallery and camera results to it,
     * so those results need a prior chooseImage call.
     */
    private ImageChooserManager imageChooserManager;
    DiscussionAreaLayout discussionAreaLayout;
    /**
     * The returned intent carries meetId under EXTRA_MEET_ID, which is how onCreate gets the
     * session to join.
     */
    public static Intent createIntent(Context context, int meetId) {
        Intent intent = new Intent(context, InteractiveClassActivity.class);
        intent.putExtra(EXTRA_MEET_ID, meetId);
        return intent;
    }

    /**
     * Sets the starting title, back icon and close listener. onMeetJoined later replaces the
     * title, icon and navigation listener according to the meeting type.
     */
    private void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.interactive);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new InteractiveClassCloseListener(this));
        toolbar.inflateMenu(R.menu.menu_interactivieboard);
        toolbar.setOnMenuItemClickListener(new InteractiveClassMenuListener(this));
    }

    @Override
    public void onClick(View v) {
        // The add button sends a picture for the active board with a null path.
        if(v.getId() == R.id.addBtn){
            meetController.sendPicture(currentType,(String) null);
        }
    }

    /**
     * Because this activity is the listener, a successful pick arrives in onImageChosen. If
     * choose() throws, the error is only printed and nothing is chosen.
     */
    void chooseImage(int mediaType) {
        imageChooserManager = new ImageChooserManager(this, mediaType);
        imageChooserManager.setImageChooserListener(this);
        try {
            imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Toggles every toolbar menu item except the member list button, which stays as it is, along
     * with the add button and the paint bar.
     */
    private void setControlsVisible(boolean visible) {
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            if (item.getItemId() != R.id.action_memberlist_btn) {
                item.setVisible(visible);
            }
        }
        addButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        paintSetBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty path does nothing. If a fragment with the tag is already added, it loads the
     * new picture in place. Otherwise a new one replaces the main area and goes on the back stack,
     * and commitAllowingStateLoss lets this commit even when called from onActivityResult after
     * state was saved.
     */
    void showOperatePicFragment(String path) {
        if (!TextUtils.isEmpty(path)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("OperatePicFragment");
            InteractiveOperateFragment frag;
            if (fragment == null || !fragment.isAdded()) {
                frag = InteractiveOperateFragment.newInstance(path);
                fragmentTransaction.replace(R.id.fragment_main, frag, "OperatePicFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();

            } else {
                frag = (InteractiveOperateFragment) fragment;
                frag.loadPicture(path);
            }
        }
    }

    /**
     * Hides the controls and dismisses the join progress. It then shows a dialog that cannot be
     * cancelled, so the user must pick retry or exit.
     */
    @Override
    public void onJoinFailed() {
        setControlsVisible(false);
        Toast.makeText(this, "进入教室失败", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        new AlertDialog.Builder(this)
                .setMessage(R.string.join_interactive_class_retry)
                .setPositiveButton(R.string.ok, new RetryJoinDialogListener(this))
                .setNegativeButton(R.string.cancel, new ExitClassDialogListener(this))
                .setCancelable(false)
                .show();
    }

    @Override
    public void onPenSizeChanged(float size) {
        pagesView.setPaintWidth(size);
    }

    @Override
    public void onPenColorChanged(int color) {
        pagesView.setPaintColor(color);
    }


    /**
     * The label is one more than the tab count before adding. With 2 tabs the new tab gets index 2
     * and shows page 3. Tabs are not renumbered after a removal. If currentType is neither board,
     * no tab is added.
     */
    public void addPageTab(long pageId) {
        switch (currentType) {
            case DOC_SHARE:
                TabLayout.Tab tab = docShareTabLayout.newTab();
                int tabIndex = docShareTabLayout.getTabCount();
                // The page id is stored as a Long tag; onPageSelected and onPageRemoved find tabs
                // by matching this tag with instanceof Long.
                tab.setTag(pageId);
                tab.setText(String.format("第%d页", tabIndex + 1));
                docShareTabLayout.addTab(tab);
                bindTabListeners(docShareTabLayout, tabIndex, pageId);
                break;
            case WHITE_BOARD:
                TabLayout.Tab whiteTab = whiteBoardTabLayout.newTab();
                int whiteTabIndex = whiteBoardTabLayout.getTabCount();
                whiteTab.setTag(pageId);
                whiteTab.setText(String.format("第%d页", whiteTabIndex + 1));
                whiteBoardTabLayout.addTab(whiteTab);
                bindTabListeners(whiteBoardTabLayout, whiteTabIndex, pageId);
                break;
        }

    }

    /**
     * Forwards the layer switch to the session for the active board.
     */
    @Override
    public void onLayerIndexChanged(long pageId, int layerIndex) {
        meetController.switchLayer(currentType, pageId, layerIndex);
    }

    /**
     * Sends each drawn shape to the session, tagged with the active board, page and layer.
     */
    @Override
    public void onShapeChanged(long pageId, int layerIndex, Shape shape) {
        meetController.sendShape(currentType, pageId, layerIndex, shape);
    }

    /**
     * Reaches the tab's view through the strip that TabLayout holds as its first child, cast to
     * LinearLayout, using the same index as the tab. A click opens the page. A long click is bound
     * only in PRIVATE meetings. Selection is posted so that it runs after the current pass of the
     * main loop. Any exception, such as a failed cast, is printed and leaves the tab without
     * listeners.
     */
    public void bindTabListeners(TabLayout tabLayout, int tabIndex, long pageId) {
        try {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            View tabView = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tabIndex);
            if (tabView != null) {
                tabView.setOnClickListener(new PageClickListener(this, pageId));
                if (meetInfo != null && meetInfo.meetType == NewMeeting.MeetType.PRIVATE) {
                    tabView.setOnLongClickListener(new PageLongClickListener(this, tabIndex, pageId));
                }
                tabView.post(new TabSelectRunnable(this, tab));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the whole member set to the adapter for the member list.
     */
    @Override
    public void onMembersChanged(SparseArray members) {
        memberAdapter.setMembers(members);
    }

    @Override
    public void onPageAdded(Page page) {
        // In PRIVATE meetings, pages whose owner matches this user get a PageMeasureRunnable. It
        // is posted so that it runs after the page view is laid out.
        InteractiveClassPageView pageView = pagesView.showPage(currentType, page);
        if (meetInfo != null && meetInfo.meetType == NewMeeting.MeetType.PRIVATE) {
            if (page.getOwnerId() == TcpConnection.extractId(userId)) {
                pageView.post(new PageMeasureRunnable(this, pageView, page));
            }
        }
    }


    @Override
    public void onShapeAdded(Page page, Shape shape) {
        pagesView.drawShape(page, shape);
    }

    /**
     * While the discussion area is shown, the change is dropped entirely, so currentType keeps its
     * old value. Otherwise only the tab strip of the new type stays visible, and an open drawer is
     * closed.
     */
    @Override
    public void onTypeChanged(BinaryData.BinaryType binaryType) {
        if (discussionAreaLayout.isShown()) {
            return;
        }
        currentType = binaryType;
        switch (currentType) {
            case DOC_SHARE:
                navigationView.setCheckedItem(R.id.nav_doc_share);
                toolbar.setSubtitle(R.string.nav_doc_share);
                docShareTabLayout.setVisibility(View.VISIBLE);
                whiteBoardTabLayout.setVisibility(View.GONE);
                break;
            case WHITE_BOARD:
                navigationView.setCheckedItem(R.id.nav_white_board);
                toolbar.setSubtitle(R.string.nav_white_board);
                docShareTabLayout.setVisibility(View.GONE);
                whiteBoardTabLayout.setVisibility(View.VISIBLE);
                break;
        }

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Mode NONE shows the preparation layout and hides the pages, and any other mode does the
     * reverse. Nothing happens if the layout has no preparation view.
     */
    @Override
    public void onMeetChanged(MeetChanged changed) {
        View preparationLayout = findViewById(R.id.preparationLayout);
        if (preparationLayout != null) {
            preparationLayout.setVisibility(changed.meetMode == MeetChanged.MeetMode.NONE ? View.VISIBLE : View.GONE);
            pagesView.setVisibility(changed.meetMode != MeetChanged.MeetMode.NONE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onMemberLeft(MeetMember meetMember) {
        if (meetInfo != null && meetInfo.meetType == NewMeeting.MeetType.PRIVATE) {
            Toast.makeText(this, String.format("%s已离开教室", meetMember.name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every message goes to the discussion area. A snackbar is added only while that area is
     * hidden and only for text entries, shown as the sender's name and the text.
     */
    @Override
    public void onMemberStatusChanged(MeetMember member, MeetMessage message) {
        discussionAreaLayout.addMessage(message);
        if (!discussionAreaLayout.isShown()) {
            FormatMessage fm = new FormatMessage();
            fm.parse(message.message);
            MessageContent content = fm.getEntry();
            if (content.type == FormatMessage.MessageEntryType.text) {
                TextMessage textMessage = (TextMessage) content;
                Snackbar.make(findViewById(R.id.fragment_main),
                        String.format("%s：%s", member.name, textMessage.content), Snackbar.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * A null detail counts as private. In a non-private meeting, both tab strips are cleared and
     * no page is shown before the dialog opens. The positive button reads ok for private and retry
     * otherwise, and the listener gets isPrivate to choose what to do. Clearing meetInfo
     * afterwards turns off PRIVATE behaviour until the next join.
     */
    @Override
    public void onConnectionBroken(MeetingDetail meetingDetail) {
        if (isFinishing()) {
            return;
        }
        boolean isPrivate = (meetingDetail == null || meetingDetail.meetType == NewMeeting.MeetType.PRIVATE);
        if (!alertDialog.isShowing()) {
            if (!isPrivate) {
                whiteBoardTabLayout.removeAllTabs();
                docShareTabLayout.removeAllTabs();
                pagesView.switchPage(BinaryData.BinaryType.DOC_SHARE, null);
            }
            alertDialog.setMessage(getString(R.string.interactive_class_connect_broken));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(isPrivate ? R.string.ok : R.string.retry),
                    new JoinClassDialogListener(this, isPrivate));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
            meetInfo = null;
        }
    }

    /**
     * Set by onImageChosen. The OPEN_DOCSHARE result saves it with BitmapSaveTask only if it is
     * non-null and still on disk.
     */
    File chosenImageFile;

    @Override
    public void onImageChosen(ChosenImage image) {
        // Keeps the decoded file built from the picked image's original path for the later
        // OPEN_DOCSHARE result.
        chosenImageFile = FileDecoder.decode(this, new File(image.getFilePathOriginal()), false);
    }


    @Override
    public void onError(String reason) {
    }

    @Override
    public void onAudioStatus(String status) {

    }

    /**
     * Called back by the discussion area; the chat message is sent through the session as it is.
     */
    @Override
    public void onSendMessage(String guid, String text, long time) {
        meetController.sendMessage(guid, text, time);
    }

    @Override
    public void onEnabledChanged(boolean enable) {
        // The null check covers calls that might come before onCreate has found the discussion
        // area.
        if (discussionAreaLayout != null) {
            discussionAreaLayout.setChatEnable(enable);
        }
    }

    /**
     * Exit goes through ExitDialogListener, and cancel leaves the user in the closed class.
     */
    @Override
    public void onMeetClosed() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(R.string.meet_close)
                .setPositiveButton(R.string.exit, new ExitDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onPageCreated(long pageId) {
        // The session creating a page adds a tab for it on the active board's strip.
        addPageTab(pageId);
    }

    /**
     * Switches the page view first, even for a null page, and then returns. Otherwise it selects
     * the tab whose tag matches the page id on the active board's strip. A tab that is already
     * selected is skipped, so selecting does not fire again for it.
     */
    @Override
    public synchronized void onPageSelected(Page page) {
        Log.e("debuguser", "showPage---->>>>");
        pagesView.switchPage(currentType, page);
        if (page == null) {
            return;
        }
        if (currentType == BinaryData.BinaryType.DOC_SHARE) {
            for (int i = 0; i < docShareTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = docShareTabLayout.getTabAt(i);
                if (tab != null && tab.getTag() instanceof Long && ((Long) tab.getTag()).longValue() == page.id
                        && !tab.isSelected()) {
                    tab.select();
                    return;
                }
            }
        } else if (currentType == BinaryData.BinaryType.WHITE_BOARD) {
            for (int i = 0; i < whiteBoardTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = whiteBoardTabLayout.getTabAt(i);
                if (tab != null && tab.getTag() instanceof Long && ((Long) tab.getTag()).longValue() == page.id
                        && !tab.isSelected()) {
                    tab.select();
                    return;
                }
            }
        }
    }

    @Override
    public void onMemberJoined(MeetMember meetMember) {
        if (meetInfo != null && meetInfo.meetType == NewMeeting.MeetType.PRIVATE) {
            Toast.makeText(this, String.format("%s已成功进入教室", meetMember.name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In PRIVATE meetings the controls appear, the drawer menu is hidden, the board is fixed to
     * DOC_SHARE and the icon acts as back. In other meetings the drawer toggle and menu listener
     * are set up and scaling is enabled. The controls stay hidden and currentType is not set here.
     * Both paths end by dismissing the join progress.
     */
    @Override
    public void onMeetJoined(MeetingDetail meetingDetail) {
        meetInfo = meetingDetail;
        if (meetingDetail.meetType == NewMeeting.MeetType.PRIVATE) {
            setControlsVisible(true);
            navigationView.setVisibility(View.GONE);
            currentType = BinaryData.BinaryType.DOC_SHARE;
            toolbar.setNavigationIcon(R.drawable.back);
            toolbar.setTitle(R.string.interactive_white_board);
            toolbar.setNavigationOnClickListener(new BackPressClickListener(this));
        } else {
            toolbar.setTitle(R.string.interactive);
            navigationView.setVisibility(View.VISIBLE);
            navigationView.setNavigationItemSelectedListener(new NavigationItemSelectListener(this));
            toolbar.setNavigationIcon(R.drawable.ic_drawer_logo);
            final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.interactive,
                    R.string.interactive);
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();
            pagesView.setScaleAble(true);
        }
        Toast.makeText(this, "您已成功进入教室", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();

    }

    /**
     * Sends the document at this path as a picture for the active board.
     */
    public void openDocument(String path) {
        meetController.sendPicture(currentType, path);
    }

    /**
     * Records when this user was forced out of this meeting: it updates the existing row for
     * meetId and belong, or inserts one. If the query returns null, nothing is recorded and the
     * one-hour block in onCreate will not apply. The dialog cannot be cancelled.
     */
    @Override
    public void onForceLeave() {
        if (isFinishing()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("belong", userId);
        values.put("meetId", meetId);
        values.put("time", System.currentTimeMillis());

        Cursor cursor = getContentResolver().query(MeetBlackListTable.meetBlackListUri, null, "meetId=" + meetId + " and belong=" + userId, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                getContentResolver().update(MeetBlackListTable.meetBlackListUri, values, "meetId=" + meetId + " and belong=" + userId, null);
            } else {
                getContentResolver().insert(MeetBlackListTable.meetBlackListUri, values);
            }
            cursor.close();
        }
        new AlertDialog.Builder(this).setMessage(R.string.force_leave)
                .setPositiveButton(R.string.exit, new LeaveDialogListener(this))
                .setCancelable(false)
                .show();
    }

    /**
     * Removes the page view, then searches only the active board's strip and removes the first tab
     * whose tag matches the page id.
     */
    @Override
    public void onPageRemoved(long pageId) {

        Log.e(getClass().getSimpleName(), currentType.name() + "removePage-->" + pageId);
        pagesView.removePage(pageId);
        if (currentType == BinaryData.BinaryType.DOC_SHARE) {
            for (int i = 0; i < docShareTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = docShareTabLayout.getTabAt(i);
                if (tab.getTag() instanceof Long && ((Long) tab.getTag()).longValue() == pageId) {
                    docShareTabLayout.removeTab(tab);
                    return;
                }
            }
        } else if (currentType == BinaryData.BinaryType.WHITE_BOARD) {
            for (int i = 0; i < whiteBoardTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = whiteBoardTabLayout.getTabAt(i);
                if (tab.getTag() instanceof Long && ((Long) tab.getTag()).longValue() == pageId) {
                    whiteBoardTabLayout.removeTab(tab);
                    return;
                }
            }
        }
    }

    @Override
    public void onPageUpdated(Page page) {
        // Redraws the whole page through pagesView.refreshPage when the session reports it
        // updated.
        pagesView.refreshPage(page);
    }


    public void onNameUpdated(String names) {
    }

    /**
     * The dialog cannot be cancelled; its only button is exit.
     */
    @Override
    public void onJoinedFromOtherDevice() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(R.string.join_from_other_device)
                .setPositiveButton(R.string.exit, new QuitDialogListener(this))
                .setCancelable(false)
                .show();
    }

    @Override
    public void onShapesChanged(Page page) {
        // Passes the page whose shapes changed to pagesView.updatePage.
        pagesView.updatePage(page);
    }
    /**
     * Request codes matched in onActivityResult. Gallery and camera results go to the image
     * chooser.
     */
    private static final int GALLERY_REQUEST = 291;
    private static final int CAMERA_REQUEST = 294;
    private static final int OPEN_DOCSHARE= 778;
    private static final int INTERACTIVE_OPERATE = 23;
    /**
     * Results that are not OK are ignored. INTERACTIVE_OPERATE passes the filepath extra to
     * showOperatePicFragment, which ignores an empty path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case GALLERY_REQUEST:
                case CAMERA_REQUEST:
                    imageChooserManager.submit(requestCode, data);
                    break;
                case INTERACTIVE_OPERATE:
                    String file = data.getStringExtra("filepath");
                    showOperatePicFragment(file);
                    break;
                case OPEN_DOCSHARE:
                    if (chosenImageFile != null && chosenImageFile.exists()) {
                        BitmapSaveTask task = new BitmapSaveTask(this);
                        task.execute();
                    }
                    break;
            }
        }
    }



    /**
     * super is not called, so the only way out is the exit button in this dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage(R.string.exitinteractive).setPositiveButton(R.string.exit, new CloseDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The window flags keep the screen on and go fullscreen before super.onCreate. The steps run
     * in order: check the account and meet id, check the block time, build the views and the
     * controller, show the progress dialog, connect, and register the receiver. An early finish
     * skips all later steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        AccountStore mAccountStore = AccountStore.create(this);
        ZenoAccount account = mAccountStore.getLoginInfo();
        if (account == null) {
            finish();
            return;
        }

        if (getIntent().hasExtra(EXTRA_MEET_ID)) {
            meetId = getIntent().getIntExtra(EXTRA_MEET_ID, -1);
        }
        if (meetId <= 0) {
            Toast.makeText(this, R.string.wrong_meet_id, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        userId = Integer.valueOf(account.getUserId());
        // A row keyed by meetId and belong records when this user was last forced out of this
        // meeting; onForceLeave writes it. If the query returns null, no check is made.
        Cursor cursor = getContentResolver().query(MeetBlackListTable.meetBlackListUri, null, "meetId=" + meetId + " and belong=" + userId, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long old = cursor.getLong(cursor.getColumnIndex("time"));
                // The limit is 3,600,000 ms. A forced leave 30 minutes ago is 1,800,000 ms old,
                // which is under the limit, so the activity finishes.
                if (System.currentTimeMillis() - old < 1 * 60 * 60 * 1000) {
                    cursor.close();
                    Toast.makeText(this, R.string.force_leave_time_short, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            cursor.close();
        }
        progressDialog = new ProgressDialog(this);
        alertDialog = new AlertDialog.Builder(this).create();


        setContentView(R.layout.activity_interactive_class);
        discussionAreaLayout = (DiscussionAreaLayout) findViewById(R.id.discussionAreaLayout);
        discussionAreaLayout.setCallBack(this);
        toolbar = (Toolbar) findViewById(R.id.interactive_class_toolbar);
        setupToolbar(toolbar);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        addButton = (ImageButton)findViewById(R.id.addBtn);
        addButton.setOnClickListener(this);
        docShareTabLayout = (TabLayout) findViewById(R.id.tabDocShare);
        whiteBoardTabLayout = (TabLayout) findViewById(R.id.tabWhiteBoard);
        pagesView = (InteractiveClassPagesView) findViewById(R.id.interactivePagesView);
        pagesView.setDrawListener(this);
        paintSetBar = (MicroClassPaintSetBar) findViewById(R.id.menulist);
        paintSetBar.setPenChangeListener(this);
        memberRecyclerView = (RecyclerView) findViewById(R.id.memberRecyclerView);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        memberAdapter = new ContactAdapter();
        memberRecyclerView.setAdapter(memberAdapter);
        // Controls start hidden; onMeetJoined shows them for PRIVATE meetings.
        setControlsVisible(false);

        // The controller needs meetId and this listener before connect is called below.
        meetController = new PageSyncManager(this, meetId, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.join_interactive_class));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The join result comes back through onMeetJoined or onJoinFailed, and both dismiss the
        // progress dialog shown above.
        meetController.connect();
        IntentFilter intentFilter = new IntentFilter();
        // The priority orders this receiver for ordered broadcasts. Passing the permission to
        // registerReceiver limits senders to apps that hold it.
        intentFilter.setPriority(1000);
        intentFilter.addAction("com.quanelia.youshi.CreateInviteActivity.JoinMeetAction");
        intentFilter.addAction("com.only.youshi.InviteRequestAction");
        intentFilter.addAction("com.only.youshi.InviteCancelAction");
        registerReceiver(meetReceiver, intentFilter, CreateInviteActivity.JOIN_MEET_PERMISSION, null);
    }

    /**
     * When onCreate finished early, the receiver was never registered. unregisterReceiver then
     * throws, and the catch prints the error. That skips close, which is harmless since
     * meetController is null in that case.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(meetReceiver);
            if (meetController != null) {
                meetController.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This runs only for CLASS meetings whose detail is still held. onConnectionBroken sets
        // meetInfo to null after a broken connection, which skips this block.
        if (meetInfo != null && meetInfo.meetType == NewMeeting.MeetType.CLASS) {
            ZenoAccount account = AccountStore.create(this).getLoginInfo();
            if (account != null) {
                // The account's stored tabs text is parsed to find the entry keyed appraise in the
                // Link row.
                String tabs = account.getTabs();
                MainTabParser parser = new MainTabParser();
                parser.parse(tabs);
                MainTab tab = parser.getMainTab();
                if (tab.rows.get(MainTabParser.RowType.Link.ordinal()) != null) {
                    for (int i = 0; i < tab.rows.get(MainTabParser.RowType.Link.ordinal()).items.size(); i++) {
                        TabEntry tabEntry = tab.rows.get(MainTabParser.RowType.Link.ordinal()).items.valueAt(i);
                        if (tabEntry instanceof LinkTabEntry) {
                            LinkTabEntry linkTabEntry = (LinkTabEntry) tabEntry;
                            if ("appraise".equals(linkTabEntry.key)) {
                                // Fills the link's placeholders: %email% becomes the account email
                                // and %meet_id% the meet id, so meet id 42 puts 42 in place of
                                // %meet_id%. The page then opens in a portrait web view.
                                String url = linkTabEntry.link.replace("%email%", account.getEmail()).replace("%meet_id%", String.valueOf(meetId));
                                startActivity(SimpleWebViewActivity.newIntent(this, linkTabEntry.name, url, false, true,SimpleWebViewActivity.Orientation.PORTRAIT));
                            }
                        }
                    }
                }
            }
        }
        // super.onDestroy runs last, after the receiver and controller are released and any
        // appraise page is started.
        super.onDestroy();
    }
}

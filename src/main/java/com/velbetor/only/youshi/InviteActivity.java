package com.velbetor.only.youshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbetor.only.youshi.util.PaletteExtractor;
import com.velbetor.only.youshi.view.MessagePopLayout;
import com.velbetor.only.youshi.widget.RippleBackground;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.message.MessageSender;
import com.velbetor.youshi.lib.util.PaletteColors;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.account.AccountStore;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Screen for one invite message looked up by guid. The sender can cancel it, and the receiver can
 * refuse or accept it. Every reply goes out through MessageSender.
 */
public class InviteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Its pending callbacks are all removed in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Stays false until onDestroy sets it.
     */
    boolean destroyed = false;

    String title = "";
    String displayName = "";

    TextView infoText;
    CircleImageView avatarView;
    private CardView cancelCard;
    private CardView refuseCard;
    private CardView acceptCard;

    ZenoAccount currentUser;

    /**
     * Read from the message row. It is the peer id in every reply and the _id in the contact
     * lookup.
     */
    int goalId;

    private BroadcastReceiver receiver;

    private View requestLayout;
    private RippleBackground rippleBackground;

    private View topLayout;

    /**
     * Within this class it is set only by loadAvatar. Until then, button clicks and back do not
     * send anything.
     */
    InviteMessage inviteMessage;

    /**
     * The "guid" key must match the one onCreate reads, or the screen closes at once.
     */
    public static Intent newIntent(Context context, String msgGuid) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra("guid", msgGuid);
        return intent;
    }

    /**
     * An empty path shows the default image directly. Otherwise Picasso shows the default as
     * placeholder and on error. The message is stored even while the image is still loading, which
     * enables the reply handlers.
     */
    final void loadAvatar(String path, int defaultRes, InviteMessage inviteMessage) {
        if (TextUtils.isEmpty(path))
            avatarView.setImageResource(defaultRes);
        else
            Picasso.with(InviteActivity.this).load(path)
                    .error(defaultRes)
                    .placeholder(defaultRes)
                    .into(new InviteAvatarTarget(this, defaultRes));

        this.inviteMessage = inviteMessage;
    }

    /**
     * A null bitmap keeps the layout's default colours. The status bar is only recoloured on
     * Lollipop and later, because setStatusBarColor needs API 21.
     */
    final void applyAvatarColors(Bitmap target) {
        if (target != null) {
            PaletteExtractor extractor = new PaletteExtractor(target);
            PaletteColors paletteColors = extractor.getPalette();
            topLayout.setBackgroundColor(paletteColors.backgroundColor);
            infoText.setTextColor(paletteColors.titleColor);
            avatarView.setBorderColor(paletteColors.titleColor);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(TintedBitmapDrawable.createWithColor(
                    getResources(), R.drawable.back, paletteColors.titleColor));
            int statusColor = MessagePopLayout.darkenColor(paletteColors.backgroundColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(statusColor);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super has already started finishing, so with no user or message the screen just closes
        // without a reply.
        if (currentUser == null || inviteMessage == null) {
            return;
        }
        // The cancel card is visible only when the current user sent the invite. Back from the
        // sender cancels it, and back from the receiver acks with result 0, which is a refusal.
        if (cancelCard.getVisibility() == View.VISIBLE) {
            inviteMessage.type = FormatMessageInvite.InviteMessageEntryType.cancel;
            MessageSender.sendP2pInvite(InviteActivity.this,
                    Integer.parseInt(currentUser.getUserId()), goalId, inviteMessage);
        } else {
            inviteMessage.type = FormatMessageInvite.InviteMessageEntryType.ack;
            inviteMessage.result = 0;
            MessageSender.sendP2pInvite(InviteActivity.this,
                    Integer.parseInt(currentUser.getUserId()), goalId, inviteMessage);
        }
    }

    @Override
    public void onClick(View v) {
        if (inviteMessage == null) {
            return;
        }

        switch (v.getId()) {

            case R.id.cancelButton:
                inviteMessage.type = FormatMessageInvite.InviteMessageEntryType.cancel;
                MessageSender.sendP2pInvite(InviteActivity.this,
                        Integer.parseInt(currentUser.getUserId()), goalId, inviteMessage);

                finish();
                break;
            case R.id.refuseButton:
                inviteMessage.type = FormatMessageInvite.InviteMessageEntryType.ack;
                // 0 = refused, 1 = accepted
                inviteMessage.result = 0;
                // No ack is sent without an inviteType, but the screen still closes.
                if (inviteMessage.inviteType != null) {
                    MessageSender.sendP2pInvite(InviteActivity.this,
                            Integer.parseInt(currentUser.getUserId()), goalId, inviteMessage);
                }

                finish();
                break;
            case R.id.acceptButton:
                inviteMessage.type = FormatMessageInvite.InviteMessageEntryType.ack;
                inviteMessage.result = 1;
                if (inviteMessage.inviteType != null) {
                    MessageSender.sendP2pInvite(InviteActivity.this,
                            Integer.parseInt(currentUser.getUserId()), goalId, inviteMessage);
                }

                // Opens the class for this invite only after the acceptance ack.
                startActivity(InteractiveClassActivity.createIntent(InviteActivity.this, inviteMessage.inviteId));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_invite);

        // Replies and the contact query use this user's id, which is parsed as an int. A
        // non-numeric id throws NumberFormatException.
        currentUser = AccountStore.create(this).getLoginInfo();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new InviteBackClickListener(this));

        topLayout = findViewById(R.id.top_layout);
        avatarView = (CircleImageView) findViewById(R.id.userAvatarView);
        cancelCard = (CardView) findViewById(R.id.cancelButton);
        cancelCard.setOnClickListener(this);
        refuseCard = (CardView) findViewById(R.id.refuseButton);
        refuseCard.setOnClickListener(this);
        acceptCard = (CardView) findViewById(R.id.acceptButton);
        acceptCard.setOnClickListener(this);
        infoText = (TextView) findViewById(R.id.infoTextView);
        requestLayout = findViewById(R.id.requestLayout);
        rippleBackground = (RippleBackground) findViewById(R.id.rippleBackground);
        rippleBackground.startRippleAnimation();

        if (!getIntent().hasExtra("guid")) {
            finish();
        } else {
            String guid = getIntent().getStringExtra("guid");
            // The guid is passed as a selection argument rather than concatenated into the query.
            Cursor cursor = getContentResolver()
                    .query(MessageTable.CONTENT_URI, null, "guid=?",
                            new String[]{String.valueOf(guid)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int fromId = cursor.getInt(cursor.getColumnIndex("fromId"));
                    goalId = cursor.getInt(cursor.getColumnIndex("goalId"));
                    // True when the row's sender equals its goal; the timeout runnable receives
                    // it.
                    boolean isInviter = fromId == goalId;
                    long ts = cursor.getLong(cursor.getColumnIndex("messageTime"));
                    MessageType type = MessageType.fromOrdinal(
                            cursor.getInt(cursor.getColumnIndex("messageType")));
                    String content = cursor.getString(cursor.getColumnIndex("message"));

                    FormatMessageInvite formatMessage = new FormatMessageInvite();
                    formatMessage.parse(content);
                    InviteMessage inviteMessage = formatMessage.getInviteMessage();
                    // Unparsable content closes the screen. The cursor is closed here because the
                    // return skips the close below.
                    if (inviteMessage == null) {
                        cursor.close();
                        finish();
                        return;
                    }
                    // The sender sees only cancel, and the receiver sees only refuse and accept.
                    if (fromId == Integer.parseInt(currentUser.getUserId())) {
                        requestLayout.setVisibility(View.GONE);
                        cancelCard.setVisibility(View.VISIBLE);
                    } else {
                        requestLayout.setVisibility(View.VISIBLE);
                        cancelCard.setVisibility(View.GONE);
                    }
                    // Any other message type leaves the title empty.
                    switch (type) {
                        case meetInvite:
                            title = getString(R.string.interactive);
                            break;
                        case p2pInvite:
                            title = getString(R.string.interactive_white_board);
                            break;
                    }

                    // Runs on the UI thread after onCreate returns, using the message time and the
                    // inviter flag.
                    infoText.post(new InviteTimeoutRunnable(this, ts, isInviter));

                    // Only request entries look up the contact. For any other entry the field
                    // stays null, so the buttons and back send nothing.
                    if (inviteMessage.type == FormatMessageInvite.InviteMessageEntryType.request) {
                        // Matches the contact owned by the current user whose _id is the invite's
                        // goalId.
                        Cursor contactCursor = getContentResolver()
                                .query(ContactTable.CONTENT_URI, null,
                                        "belong=" + currentUser.getUserId() +
                                                " and " + "_id=" + goalId, null, null);
                        if (contactCursor != null) {
                            if (contactCursor.moveToFirst()) {
                                displayName =
                                        contactCursor.getString(
                                                contactCursor.getColumnIndex(
                                                        "displayName"));
                                String path =
                                        contactCursor.getString(
                                                contactCursor.getColumnIndex(
                                                        "originAvatarPath"));

                                // This is where the field gets its message, with the portrait as
                                // fallback image.
                                loadAvatar(path, R.drawable.portrait, inviteMessage);
                            } else {
                                (new InviteAvatarLoadTask(this, inviteMessage))
                                        .execute();
                            }

                            contactCursor.close();
                        }
                    }
                }

                cursor.close();
            }
        }

        IntentFilter filter = new IntentFilter();
        // A high priority puts this receiver early in the order for ordered broadcasts.
        filter.setPriority(999);
        filter.addAction("com.quanelia.youshi.CreateInviteActivity.JoinMeetAction");
        filter.addAction("com.only.youshi.InviteRequestAction");
        filter.addAction("com.only.youshi.InviteAckAction");
        filter.addAction("com.only.youshi.InviteProcessedAction");
        filter.addAction("com.only.youshi.InviteCancelAction");
        // Kept in a field so onDestroy can unregister it.
        registerReceiver(receiver = new InviteBroadcastReceiver(this), filter, CreateInviteActivity.JOIN_MEET_PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early on unparsable content, because registration never ran.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        destroyed = true;
        if (rippleBackground != null) {
            rippleBackground.stopRippleAnimation();
        }

        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

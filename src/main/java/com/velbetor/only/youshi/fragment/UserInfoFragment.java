/*
 * Builds the profile screen for the logged-in account: a collapsing header with the avatar, and
 * name, message and gender rows that a floating button toggles between view and edit mode. The
 * account is read from AccountStore in onCreate and read again after each save or avatar upload,
 * and setFieldsEditable refills the rows from it. An avatar change runs through
 * AvatarClickListener, PickSourceListener, the image chooser, onActivityResult,
 * ChosenImageRunnable and ImageUploadTask. Toolbar colours follow the palette that
 * AvatarLoadTarget extracts from the loaded avatar.
 */
package com.velbetor.only.youshi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.view.MessagePopLayout;
import com.velbetor.only.youshi.widget.InfoListItem;
import com.velbetor.only.youshi.util.FileDecoder;
import com.velbetor.only.youshi.widget.UserAvatarView;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.PaletteColors;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.quanelia.zenolib.util.DisplayUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

public class UserInfoFragment extends Fragment implements View.OnClickListener, ImageChooserListener {

    /**
     * Holds the local copy of the stored login. SaveProfileTask and UploadSuccessListener replace
     * it after writing, so views rebuilt from it show the stored state.
     */
    ZenoAccount account;

    InfoListItem nameItem;

    InfoListItem messageItem;

    InfoListItem genderItem;

    /**
     * Null until an avatar bitmap loads; until then setupToolbar uses white text and icons on the
     * accent colour.
     */
    PaletteColors palette;

    /**
     * Set by PickSourceListener before the chooser opens; onActivityResult forwards pick and
     * capture results to it.
     */
    ImageChooserManager imageChooser;

    /**
     * Set by ChosenImageRunnable and read by ImageUploadTask, which overwrites this file before
     * uploading it.
     */
    File imageFile;

    /**
     * Toggled on by onClick and reset by SaveProfileTask when a save finishes.
     */
    boolean editing = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the activity, so it runs in onCreate rather than at construction.
        account = AccountStore.create(getActivity()).getLoginInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_info, container, false);

        nameItem = (InfoListItem) root.findViewById(R.id.fullNameItem);
        messageItem = (InfoListItem) root.findViewById(R.id.messageItem);
        genderItem = (InfoListItem) root.findViewById(R.id.genderItem);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();
        bindAvatar();
        // Uses the current editing flag, so a view rebuilt while editing stays editable.
        setFieldsEditable(editing);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.floating_action_button);
        fab.setOnClickListener(this);
    }

    /**
     * Refills the name and message rows from the account on every call, so switching modes
     * discards text that was not saved. A gender of "1" counts as man; any other value, including
     * null, shows woman.
     */
    void setFieldsEditable(boolean editable) {
        nameItem.setText(account.getFullName());
        messageItem.setText(account.getPersonMessage());

        nameItem.getEditText().setEnabled(editable);
        messageItem.getEditText().setEnabled(editable);

        genderItem.setGenderMode(editable);
        genderItem.setGender(TextUtils.equals("1", account.getGender()));
        genderItem.setText(
                getString(TextUtils.equals("1", account.getGender())
                        ? R.string.gender_man : R.string.gender_woman)
        );
    }

    /**
     * Colours the back icon, collapsed title, header background and status bar from the palette,
     * falling back to white and the accent colour while the palette is null. Without a view it
     * does nothing, so image callbacks that arrive before or after the view exists change nothing.
     */
    void setupToolbar() {
        if (getView() != null) {
            Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
            Drawable backDrawable;
            backDrawable = TintedBitmapDrawable.createWithColor(getResources(), R.drawable.back,
                    palette == null ? Color.WHITE
                            : palette.titleColor);
            toolbar.setNavigationIcon(backDrawable);
            toolbar.setNavigationOnClickListener(new BackClickListener(this));

            CollapsingToolbarLayout collapsingToolbar
                    = (CollapsingToolbarLayout) getView().findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setContentScrimColor(palette == null ? ContextCompat.getColor(getContext(), R.color.colorAccent)
                    : palette.backgroundColor);
            collapsingToolbar.setCollapsedTitleTextColor(palette == null ? Color.WHITE
                    : palette.titleColor);
            collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);


            AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this, collapsingToolbar));

            getView().findViewById(R.id.avatarBackImage).setBackgroundColor(palette == null ? ContextCompat.getColor(getContext(), R.color.colorAccent)
                    : palette.backgroundColor);

            // A darker shade of the header colour is used for the status bar.
            int darkColor = MessagePopLayout.darkenColor(palette == null ? ContextCompat.getColor(getContext(), R.color.colorAccent)
                    : palette.backgroundColor);

            // Window.setStatusBarColor exists only from API 21, so older devices keep their own
            // status bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(darkColor);
            }
        }
    }

    /**
     * Sets the avatar view's border, online state and click handler, then loads the image. With no
     * original head picture path, it shows the portrait and colours the toolbar at once. Otherwise
     * Picasso loads the path and AvatarLoadTarget updates the image and the colours.
     */
    final void bindAvatar() {
        if (getView() != null) {
            UserAvatarView userAvatarView = (UserAvatarView) getView().findViewById(R.id.userAvatarView);
            userAvatarView.getAvatarImageView().setBorderColor(Color.WHITE);
            // Converts one density-independent pixel to pixels; on a screen with density 3 this
            // gives 3.
            userAvatarView.getAvatarImageView().setBorderWidth((int) DisplayUtils.dpToPx(getContext(), 1.0F));
            userAvatarView.setOnLine(account.isOnline());
            userAvatarView.setOnClickListener(new AvatarClickListener(this));

            if (TextUtils.isEmpty(account.getOriginHeadPicPath())) {
                userAvatarView.setAvatarImage(R.drawable.portrait);
                setupToolbar();
            } else {
                Picasso.with(getActivity()).load(account.getOriginHeadPicPath())
                        .placeholder(R.drawable.portrait)
                        .error(R.drawable.portrait)
                        .into(new AvatarLoadTarget(this, userAvatarView));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled chooser, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // image chooser results
                case ImageChooserManager.REQUEST_PICK_PICTURE:
                case ImageChooserManager.REQUEST_CAPTURE_PICTURE:
                    // The chooser processes the result and then calls onImageChosen on this
                    // fragment.
                    imageChooser.submit(
                            requestCode, data);
                    break;

                case FileDecoder.REQUEST_EDIT:
                    // The upload starts only when ChosenImageRunnable has set a file that still
                    // exists on disk.
                    if (imageFile != null && imageFile.exists()) {
                        new ImageUploadTask(this).execute();
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(String reason) {

    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Posted to the main thread, so ChosenImageRunnable and FileDecoder.decode run there
        // whatever thread the chooser calls back on.
        getActivity().runOnUiThread(new ChosenImageRunnable(this, image));
    }

    @Override
    public void onClick(View v) {
        // Only the floating button registers this fragment as its click listener, so the cast
        // holds.
        FloatingActionButton button = (FloatingActionButton) v;
        if (editing) {
            // The check uses the raw text; SaveProfileTask strips symbol characters only
            // afterwards.
            if (TextUtils.isEmpty(nameItem.getEditText().getText().toString())) {
                Toast.makeText(getContext(), R.string.empty_name_error, Toast.LENGTH_SHORT).show();
            } else {
                // The task leaves edit mode itself when it finishes, so editing stays true while
                // it runs.
                new SaveProfileTask(this, button).execute();
            }
        } else {
            // Entering edit mode swaps the icon to save; SaveProfileTask swaps it back.
            button.setImageResource(R.drawable.ic_action_content_save);
            editing = true;
            setFieldsEditable(editing);
        }
    }
}

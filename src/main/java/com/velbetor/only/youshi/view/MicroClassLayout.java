/*
 * Card-style grid item that inflates its own layout, shows a file name and a creator name, and
 * loads a cover image with Picasso into a Target. applyPalette takes a bitmap and recolours the
 * card background, texts and buttons from colours derived by PaletteExtractor. The child view
 * fields are filled in onFinishInflate; until then they are null, and the setters and applyPalette
 * would fail.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.util.PaletteExtractor;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.PaletteColors;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MicroClassLayout extends RelativeLayout {

    CardView baseCard;
    ImageView iconView;
    TextView nameView;
    TextView creatorView;
    ImageButton menuButton;
    ImageView playButton;

    Picasso picasso;
    private ZenoAccount libSettings;

    /**
     * Held in a field because Picasso keeps Targets only weakly, and so that cancelRequest can
     * refer to the pending load.
     */
    private Target imageTarget = new MicroClassImageTarget(this);

    public MicroClassLayout(Context context) {
        this(context, null);
    }

    public MicroClassLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroClassLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Picasso.with returns the shared instance for the application.
        picasso = Picasso.with(context);

        inflate(context, R.layout.weike_grid_item, this);
        libSettings = AccountStore.create(getContext()).getLoginInfo();
    }

    /**
     * The play and menu buttons share one icon colour; the card, title and creator colours each
     * come from their own palette entry.
     */
    final void applyPalette(Bitmap bitmap) {
        PaletteColors palette = new PaletteExtractor(bitmap).getPalette();
        baseCard.setCardBackgroundColor(palette.backgroundColor);
        nameView.setTextColor(palette.titleColor);
        creatorView.setTextColor(palette.creatorColor);
        playButton.setColorFilter(palette.iconColor);
        menuButton.setColorFilter(palette.iconColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.weike_icon);
        nameView = (TextView) findViewById(R.id.weike_name);
        creatorView = (TextView) findViewById(R.id.weike_creater_name);
        menuButton = (ImageButton) findViewById(R.id.weike_menu_btn);
        playButton = (ImageView)findViewById(R.id.weike_play_button);
        baseCard = (CardView) findViewById(R.id.weike_base_layout);
    }

    public void setFileName(String fileName){
        nameView.setText(fileName);
    }

    public void setFullName(String fullName){
        creatorView.setText(fullName);
    }

    public void setImage(String imageUrl){
        // Cancels any earlier request on the same target first, so a reused item cannot receive a
        // stale image from a slower earlier load.
        picasso.cancelRequest(imageTarget);
        // The placeholder shows while loading and the error drawable shows on failure; both are
        // delivered through the target, not set on iconView here.
        picasso.load(imageUrl).error(R.drawable.default_error_image)
                .placeholder(R.drawable.default_image).into(imageTarget);
    }

}

/*
 * Handles the row picked in the avatar dialog by starting the image chooser for capture or pick.
 * The new ImageChooserManager is stored on the fragment so onActivityResult can later submit the
 * result to it. The fragment is set as its listener, so onImageChosen receives the image.
 */
package com.velbetor.only.youshi.fragment;

import android.content.DialogInterface;

import com.kbeanie.imagechooser.api.ImageChooserManager;

class PickSourceListener implements DialogInterface.OnClickListener {

    final AvatarClickListener listener;

    PickSourceListener(AvatarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        // Item 0 takes a picture and item 1 picks one. Any other index does nothing.
        switch (index) {
            case 0:
                startChooser(ImageChooserManager.REQUEST_CAPTURE_PICTURE);
                break;

            case 1:
                startChooser(ImageChooserManager.REQUEST_PICK_PICTURE);
                break;
        }
    }

    private void startChooser(int type) {
        // Replaces any earlier chooser; the fragment keeps only the latest one.
        listener.fragment.imageChooser = new ImageChooserManager(listener.fragment, type);
        listener.fragment.imageChooser.setImageChooserListener(listener.fragment);
        try {
            listener.fragment.imageChooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs on the main thread after the image chooser returns a picture. It hands the fragment and the
 * picture's original file to FileDecoder.decode and keeps the returned file in the fragment's
 * imageFile. onActivityResult checks that file for FileDecoder.REQUEST_EDIT before uploading.
 */
package com.velbetor.only.youshi.fragment;

import com.velbetor.only.youshi.util.FileDecoder;
import com.kbeanie.imagechooser.api.ChosenImage;

import java.io.File;

class ChosenImageRunnable implements Runnable {

    final UserInfoFragment fragment;

    final ChosenImage chosenImage;

    ChosenImageRunnable(UserInfoFragment fragment, ChosenImage chosenImage) {
        this.fragment = fragment;
        this.chosenImage = chosenImage;
    }

    @Override
    public void run() {
        fragment.imageFile = FileDecoder.decode(fragment, new File(chosenImage.getFilePathOriginal()), true);
    }
}

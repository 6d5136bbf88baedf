package com.velbetor.only.youshi.fragment;

import com.velbetor.only.youshi.util.FileDecoder;
import com.kbeanie.imagechooser.a.c;

import java.io.File;

class ChosenImageRunnable implements Runnable {

    final UserInfoFragment fragment;

    final c chosenImage;

    ChosenImageRunnable(UserInfoFragment fragment, c chosenImage) {
        this.fragment = fragment;
        this.chosenImage = chosenImage;
    }

    @Override
    public void run() {
        fragment.imageFile = FileDecoder.cropImage(fragment, new File(chosenImage.a()), true);
    }
}

/*
 * Stand-in for the image chooser library (com.kbeanie.imagechooser), which no registry serves:
 * it asks the system gallery or camera for a picture and hands back a local file.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}

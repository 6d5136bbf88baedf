/*
 * Dispatches toolbar menu clicks in the interactive class activity. Each item acts on activity
 * state: the member drawer, the paint settings bar, the meet controller, image choosing, web
 * cropping and the drawing type. The fragment in R.id.fragment_main is looked up once per click.
 * When it is an InteractiveOperateFragment, the reply item goes only to it, and each pen shape
 * item goes to it as well as to the pages view. The result is true for every listed id and false
 * for any other.
 */
package com.velbetor.only.youshi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.velbetor.only.youshi.fragment.InteractiveOperateFragment;
import com.velbetor.only.youshi.widget.InteractiveClassPageView;
import com.velbetor.youshi.lib.microclass.DrawingType;

/**
 * 主菜单点击的处理
 */

class InteractiveClassMenuListener implements Toolbar.OnMenuItemClickListener {

    final InteractiveClassActivity activity;

    InteractiveClassMenuListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean ret = true;

        // Looked up before the switch because the reply and pen cases pick their target by this
        // fragment's type.
        Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);

        switch (item.getItemId()) {
            // Toggles the right-side member drawer, closing it when open and opening it otherwise.
            case R.id.action_memberlist_btn: {
                if (activity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    activity.drawerLayout.closeDrawer(Gravity.RIGHT);
                }
                else {
                    activity.drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
            break;

            case R.id.action_pen_btn: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    // 计算滑入和滑出的偏移量
                    int barWidth = activity.paintSetBar.getWidth();
                    int shortAnimTime = activity.getResources().getInteger(
                        android.R.integer.config_shortAnimTime);
                    // Current visibility sets the direction: a visible bar slides right by its own
                    // width, a hidden one slides back to 0, and the animator listener is given the
                    // same flag.
                    boolean visible = (activity.paintSetBar.getVisibility() == View.VISIBLE);
                    activity.paintSetBar.animate().translationX(
                        visible ? barWidth : 0)
                        .setListener(new ViewVisibilityAnimatorListener(InteractiveClassMenuListener.this, visible))
                        .setDuration(shortAnimTime);
                }
                else {
                    // Without view animation the bar simply flips between VISIBLE and GONE.
                    activity.paintSetBar.setVisibility(
                        activity.paintSetBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
            break;

            case R.id.action_board_reply: {
                // In the operate fragment this item starts recording; otherwise it undoes the last
                // shape on the current page.
                if (currentFragment instanceof InteractiveOperateFragment) {
                    InteractiveOperateFragment interactiveOperateFragment = (InteractiveOperateFragment) currentFragment;
                    interactiveOperateFragment.startRecording();
                }
                else {
                    InteractiveClassPageView pageView = activity.pagesView.getCurrentPage();
                    // With no current page there is nothing to undo, and the click still counts as
                    // handled.
                    if (pageView != null) {
                        // The undo is addressed by the current type, the page id and the index of
                        // the page's current item.
                        activity.meetController.undoLastShape(activity.currentType, pageView.pageId,
                            pageView.page.getCurrentItem().index);
                    }
                }
            }
            break;

            case R.id.action_add_btn: {
                // Sends a picture under the current type with a null path.
                activity.meetController.sendPicture(activity.currentType, (String) null);
            }
            break;

            case R.id.action_pic_btn: {
                // Picking and capturing both go through chooseImage, differing only in the
                // ImageChooserManager request code.
                activity.chooseImage(ImageChooserManager.REQUEST_PICK_PICTURE);
            }
            break;

            case R.id.action_camera_btn: {
                activity.chooseImage(ImageChooserManager.REQUEST_CAPTURE_PICTURE);
            }
            break;

            case R.id.action_website_btn: {
                // Request code 23 marks the web crop result when it comes back to the activity.
                activity.startActivityForResult(new Intent(activity, WebCropActivity.class), 23);
            }
            break;

            case R.id.action_trash_btn: {
                // Clearing asks first: the confirm listener sits on the negative button, which
                // shows the Ok label, while the positive button, labelled cancel, only closes the
                // dialog.
                new AlertDialog.Builder(activity)
                    .setTitle(R.string.info)
                    .setMessage(R.string.clear_page_content_message)
                    .setNegativeButton(R.string.Ok, new InteractiveDialogConfirmListener(InteractiveClassMenuListener.this))
                    .setPositiveButton(R.string.cancel, null)
                    .create()
                    .show();
            }
            break;

            // Each pen shape case sets the type on the operate fragment when it is showing and
            // always on the pages view, so both use the same shape.
            case R.id.penset_default: {
                if (currentFragment instanceof InteractiveOperateFragment) {
                    ((InteractiveOperateFragment) currentFragment).setDrawingType(DrawingType.HandDraw);
                }
                activity.pagesView.setPaintType(DrawingType.HandDraw);
            }
            break;

            case R.id.penset_straightline: {
                if (currentFragment instanceof InteractiveOperateFragment) {
                    ((InteractiveOperateFragment) currentFragment).setDrawingType(DrawingType.Line);
                }

                activity.pagesView.setPaintType(DrawingType.Line);
            }
            break;

            case R.id.penset_rect: {
                if (currentFragment instanceof InteractiveOperateFragment) {
                    ((InteractiveOperateFragment) currentFragment).setDrawingType(DrawingType.Rect);
                }
                activity.pagesView.setPaintType(DrawingType.Rect);
            }
            break;

            case R.id.penset_oval: {
                if (currentFragment instanceof InteractiveOperateFragment) {
                    ((InteractiveOperateFragment) currentFragment).setDrawingType(DrawingType.Ellipse);
                }
                activity.pagesView.setPaintType(DrawingType.Ellipse);
            }
            break;

            default:
                // Any other id returns false, reporting the click as not handled.
                ret = false;
                break;
        }

        return ret;
    }

}

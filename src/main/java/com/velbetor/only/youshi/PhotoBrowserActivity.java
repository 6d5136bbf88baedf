/*
 * Full-screen pager over a set of images. createIntent flattens a SparseArray of key-to-path
 * entries into two parallel extras plus the key to open on. handleIntent rebuilds the array, wires
 * the toolbar's back and save-menu listeners, restores the pager lock, and sets the adapter and
 * page-change listener. It then jumps to the page whose key matches. saveBitmap and
 * saveImageToGallery let the listeners store a picture and register it with MediaStore.
 */
package com.velbetor.only.youshi;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.velbetor.only.youshi.view.HackyViewPager;
import com.velbetor.only.youshi.view.ImagePagerAdapter;

import java.io.File;
import java.util.ArrayList;

public class PhotoBrowserActivity extends BaseActivity {
   static final String EXTRA_DSTLIST = "com.quanelia.youshi.PhotoBrowserActivity.EXTRA_DSTLIST";
   static final String EXTRA_VALUE_LIST = "com.quanelia.youshi.PhotoBrowserActivity.EXTRA_VALUE_LIST";
   static final String EXTRA_CURRENT_KEY = "com.quanelia.youshi.PhotoBrowserActivity.EXTRA_CURRENT_KEY";
   File imageDir;
   com.androidquery.AQuery query;
   HackyViewPager viewPager;
   /**
    * Maps the caller's integer keys to image values in ascending key order; it is rebuilt from the
    * intent in handleIntent.
    */
   SparseArray images = null;
   Toolbar toolbar;

   OnPageChangeListener pageChangeListener = new PhotoPageChangeListener(this);

   public static Intent createIntent(Context context, SparseArray images, int currentKey) {
      final Intent intent = new Intent(context, PhotoBrowserActivity.class);
      final ArrayList<Integer> keyList = new ArrayList<Integer>();
      final ArrayList valueList = new ArrayList();

      // SparseArray indexes run in ascending key order, so keyList and valueList line up position
      // by position.
      for (int i = 0; i < images.size(); i++) {
         int key = images.keyAt(i);
         keyList.add(key);

         valueList.add(images.valueAt(i));
      }

      intent.putIntegerArrayListExtra(EXTRA_DSTLIST, keyList);
      // The values travel as a string list, and handleIntent reads them back with
      // getStringArrayListExtra.
      intent.putStringArrayListExtra(EXTRA_VALUE_LIST, valueList);
      intent.putExtra(EXTRA_CURRENT_KEY, currentKey);

      return intent;
   }

   @Override protected int getLayoutId() {
      return R.layout.fragment_chat_images;
   }

   public static Uri saveImageToGallery(Context context, String title, String path) {
      ContentValues values = new ContentValues();
      values.put(Images.Media.TITLE, title);
      values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
      // The bucket id is the hash of the path string, so rows inserted with the same path share a
      // bucket. The method returns the new row's Uri, or null if the resolver rejects the insert.
      values.put(Images.ImageColumns.BUCKET_ID, path.hashCode());
      values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, title);
      values.put(Images.Media.MIME_TYPE, "image/jpeg");
      values.put(Images.Media.DESCRIPTION, new String());
      values.put(Images.Media.DATA, path);
      return context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
   }

   void saveBitmap(Bitmap bitmap, String path) {
      SavePhotoTask save = new SavePhotoTask(PhotoBrowserActivity.this, path, bitmap);
      save.execute();
   }

   @Override protected void handleIntent(Intent intent, Bundle savedInstanceState) {
      super.handleIntent(intent, savedInstanceState);

      // Points at Youshi/Image under external storage; nothing here creates the directory.
      imageDir = new File(Environment.getExternalStorageDirectory() + "/Youshi", "Image");

      viewPager = (HackyViewPager) findViewById(R.id.viewpager);
      toolbar = (Toolbar) findViewById(R.id.toolbar);

      toolbar.setNavigationOnClickListener(new PhotoBrowserBackListener(this));

      toolbar.inflateMenu(R.menu.menu_save);
      toolbar.setOnMenuItemClickListener(new PhotoMenuItemClickListener(this));

      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);

      // Restores the pager lock from the "isLocked" entry of the saved state, treating a missing
      // entry as unlocked.
      if (savedInstanceState != null) {
         boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
         viewPager.setLocked(isLocked);
      }

      // Rebuilt pair by pair, so both lists are expected to have the same length, as createIntent
      // produces them.
      final ArrayList<Integer> keyList = getIntent().getIntegerArrayListExtra(EXTRA_DSTLIST);
      final ArrayList<String> valueList = getIntent().getStringArrayListExtra(EXTRA_VALUE_LIST);

      images = new SparseArray();
      for (int i = 0; i < keyList.size(); i++) {
         final int key = keyList.get(i);
         images.put(key, valueList.get(i));
      }

      query = new com.androidquery.AQuery(this);
      // The subtitle shows the "Index" extra plus one (0 when absent) over the number of images.
      toolbar.setSubtitle((getIntent().getIntExtra("Index", 0) + 1) + "/" + (images == null ? 0 : images.size()));

      int currentIndex = getIntent().getIntExtra(EXTRA_CURRENT_KEY, 0);

      ImagePagerAdapter imageAdapter = new ImagePagerAdapter(images, this);
      viewPager.setAdapter(imageAdapter);
      viewPager.addOnPageChangeListener(pageChangeListener);

      // Translates the requested key into a pager position. With keys {3, 7, 9} and a current key
      // of 7, the match is at index 1, so page 1 is shown. If no key matches, the pager stays on
      // its first page.
      for (int i = 0; i < images.size(); i++) {
         final int key = images.keyAt(i);
         if (key == currentIndex) {
            viewPager.setCurrentItem(i);
         }
      }
   }
}

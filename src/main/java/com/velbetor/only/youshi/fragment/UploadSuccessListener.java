/*
 * Handles a successful avatar upload. The reply string is taken as the uploaded image path, and
 * ImagePathUtils derives the small and original head picture paths from it. These are merged into
 * the stored account and the fragment's account is reloaded. bindAvatar then loads the avatar from
 * the new original path, which also recolours the toolbar once the image arrives.
 */
package com.velbetor.only.youshi.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.quanelia.zenolib.util.ImagePathUtils;

class UploadSuccessListener implements Response.Listener<String> {

    final ImageUploadTask task;

    UploadSuccessListener(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(String filePath) {
        Bundle updates = new Bundle();
        updates.putString(ZenoAccountKey.SMALL_HEAD_PIC_PATH.name(), ImagePathUtils.getSmallPath(filePath));
        updates.putString(ZenoAccountKey.ORIGIN_HEAD_PIC_PATH.name(), ImagePathUtils.getOriginPath(filePath));

        ZenoAccount account = AccountStore.create(task.fragment.getActivity()).getLoginInfo();
        account.setData(updates);
        AccountStore.create(task.fragment.getActivity()).storeAccount(account);

        task.fragment.account = AccountStore.create(task.fragment.getContext()).getLoginInfo();
        task.fragment.bindAvatar();

        // Shown right after rebinding; the new image loads asynchronously and may appear later.
        Toast.makeText(task.fragment.getActivity(), R.string.uploadSucceed, Toast.LENGTH_SHORT).show();
    }
}

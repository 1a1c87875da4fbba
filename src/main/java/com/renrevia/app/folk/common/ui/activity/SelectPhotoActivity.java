/*
 * Shows the device's images in a four-column grid, lets the user toggle a selection and returns
 * the chosen ImageModels under "images". Selections passed in through K_SELECTED_PHOTOS are marked
 * by syncData, which also runs on every resume so a reloaded image list keeps its marks. needNum,
 * when non-zero, caps how many can be selected at once. onOk returns the selection with resultNum
 * as the result code, and refuses an empty selection.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SPhotoAdapter;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BaseActivity {

    /**
     * Images passed in as already chosen; their count is added to chosedNum even if some are not
     * found on the device.
     */
    List<ImageModel> mSelectedList;

    public static final String K_SELECTED_PHOTOS = "selected_photos";


    GridView gv_Sphoto;
    private SPhotoAdapter adapter;
    private List<ImageModel> imageModelList = new ArrayList<>();
    /**
     * Running count of selected images, checked against needNum on each tap.
     */
    private int chosedNum = 0;
    /**
     * Result code used by onOk; -1 is the value of Activity.RESULT_OK.
     */
    int resultNum = -1;
    int needNum;
    private ArrayList<Object> choseBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        Log.e("aaa", "SelectPhotoActivity:   " + this.toString());
        setTitleText(getResources().getString(R.string.choose_pic));
        setRightText(getResources().getString(R.string.done));


        // Without read permission on API 23 and up, the list stays empty until
        // onRequestPermissionsResult reloads it; below 23 nothing is requested and the list stays
        // empty.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE };
                requestPermissions(permissions, REQUEST_PERMISSION_SD_CARD);
            }
        } else {

            imageModelList = PhotoUtils.getAllImages(this);
        }

        if(getIntent().hasExtra(K_SELECTED_PHOTOS)){
            mSelectedList = (List<ImageModel>) getIntent().getSerializableExtra(K_SELECTED_PHOTOS);
            if(mSelectedList!=null){
                chosedNum += mSelectedList.size();
            }
        }

        syncData(imageModelList,mSelectedList);

        adapter = new SPhotoAdapter(imageModelList, this);
        gv_Sphoto.setAdapter(adapter);
        gv_Sphoto.setColumnWidth(SystemInfoUtils.getWindowsWidth(this) / 4);

        gv_Sphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("aaa", "onItemClick   " + position);

                // Toggles the tapped image, then undoes the toggle if the cap is passed. With
                // needNum 3 and three already chosen, a fourth tap makes chosedNum 4, which is
                // reverted to 3 with a toast; needNum 0 means no cap.
                imageModelList.get(position).setIs_selected(!imageModelList.get(position).is_selected());
                if (imageModelList.get(position).is_selected()) {
                    chosedNum++;
                } else {
                    chosedNum--;
                }
                if (needNum != 0) {
                    if (chosedNum>needNum) {
                        imageModelList.get(position).setIs_selected(!imageModelList.get(position).is_selected());
                        chosedNum--;
                        MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + needNum + getResources().getString(R.string.num_pic));

                    }
                }

                adapter.refresh(imageModelList);

            }
        });


    }

    /**
     * Matching goes through indexOf, so it depends on ImageModel.equals; selected items not found
     * are ignored, and a null list on either side does nothing.
     */
    private void syncData(List<ImageModel> imageModelList, List<ImageModel> mSelectedList) {
        if(mSelectedList==null || imageModelList==null) return;

        for (ImageModel m:
                mSelectedList) {
            int index = imageModelList.indexOf(m);
            if(index!=-1){
                imageModelList.get(index).setIs_selected(true);
            }
        }
    }

    /**
     * Collects every selected image in grid order; with none selected it shows a toast and the
     * screen stays open.
     */
    void onOk() {
        choseBean = new ArrayList<>();
        if (imageModelList != null) {
            for (int i = 0; i < imageModelList.size(); i++) {
                if (imageModelList.get(i).is_selected()) {
                    choseBean.add(imageModelList.get(i));
                }
            }
        }
        if (choseBean.size() != 0) {
            Intent intent = getIntent();
            intent.putExtra("images", choseBean);
            setResult(resultNum, intent);
            Log.e("aaa", "  setResult(resultNum, intent)  " + resultNum);
            finish();
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.atlest_one_pic));
        }

    }

    /**
     * Reloads the images on each resume to pick up changes, remembering the current marks first
     * and reapplying them through syncData.
     */
    @Override
    protected void onResume() {
        if (imageModelList != null) {
            if (adapter != null) {
                List<ImageModel> selected = new ArrayList<>();
                for (ImageModel m : imageModelList) {
                    if (m.is_selected()) {
                        selected.add(m);
                    }
                }
                imageModelList = PhotoUtils.getAllImages(this);
                syncData(imageModelList, selected);
                adapter.refresh(imageModelList);
            }
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Only the first permission and result are checked; when read access was granted, the
        // images are loaded and shown.
        if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0
        && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            imageModelList = PhotoUtils.getAllImages(this);
            adapter.refresh(imageModelList);
        }
    }
}

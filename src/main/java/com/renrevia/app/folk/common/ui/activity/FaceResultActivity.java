/*
 * Shows the faces found in a photo as a list and draws their frames on that photo, with one face
 * highlighted. onInit binds the list and draws every frame with the first face selected; tapping a
 * row redraws with that face selected. When the screen is finishing, onDestroy deletes the photo
 * file.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FaceResultAdapter;
import com.renrevia.app.folk.common.bean.FaceResultBean;
import com.renrevia.app.folk.common.face.FaceService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceResultActivity extends BaseActivity {

    ListView mResultList;

    ImageView mImage;

    View mEmpty;

    String imagePath;

    /**
     * Face list received from the intent; it may be null, and then the list shows its empty view.
     */
    ArrayList<FaceResultBean> result;
    private FaceResultAdapter<FaceResultBean> mAdapter;

    void onInit() {
        setTitleText(R.string.recognition_results);

        mAdapter = new FaceResultAdapter<>(this, result);
        mResultList.setAdapter(mAdapter);

        mResultList.setEmptyView(mEmpty);

        // Drawing and selection start at index 0 only when a list exists.
        if (result != null) {
            drawFaceFrame(result, 0);
            mAdapter.selected(0);
        }
        mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FaceResultBean item = (FaceResultBean) mAdapter.getItem(position);
                if (result != null && item != null) {
                    // Maps the tapped item back to its place in result with equals, so the first
                    // equal element wins; a missing item changes nothing.
                    int index = result.indexOf(item);
                    if (index != -1) {
                        drawFaceFrame(result, index);
                        mAdapter.selected(index);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The image file at imagePath is deleted when this screen is finished, so nothing may
        // need it afterwards. A screen recreated after a configuration change still reads it.
        if (isFinishing()) {
            release();
        }
        super.onDestroy();
    }

    private void release() {
        if (!TextUtils.isEmpty(imagePath)) {
            File image = new File(imagePath);
            if (image.exists()) {
                image.delete();
            }
        }
    }

    /**
     * The second argument is the index of the face to highlight, passed through to FaceService.
     * The bitmap is decoded from the file again on every call.
     */
    private void drawFaceFrame(List<FaceResultBean> faces, int bean) {
        if (faces == null) {
            return;
        }

        List<Rect> rectangleArr = new ArrayList<>();
        for (FaceResultBean face : faces) {
            FaceResultBean.FaceRectangle mFaceRectangle = face.getFace_rectangle();
            if (mFaceRectangle == null) {
                continue;
            }

            // The rectangle is converted from left, top, width and height to edges: left 10, top
            // 20, width 30 and height 40 give Rect(10, 20, 40, 60).
            Rect rect = new Rect(mFaceRectangle.getLeft(), mFaceRectangle.getTop(),
                    mFaceRectangle.getLeft() + mFaceRectangle.getWidth(), mFaceRectangle.getTop() + mFaceRectangle.getHeight());
            rectangleArr.add(rect);

        }
        if (rectangleArr.size() > 0) {
            Bitmap bMap = BitmapFactory.decodeFile(imagePath);
            new FaceService().
                    drawInBitmap(this, bMap, mImage, rectangleArr, bean);
        }
    }
}
